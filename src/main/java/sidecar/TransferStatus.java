/*
 * Fixed set of file transfer states, with the lowercase name as the string form.
 */
package sidecar;

/**
 * TransferStatus - the state of a file transfer.
 */
public class TransferStatus
{
    /**
     * With the constructor private these four are the only instances, so Transfer can test a
     * status with ==.
     */
    public static final TransferStatus ACTIVE = new TransferStatus("active");
    public static final TransferStatus COMPLETE = new TransferStatus("complete");
    public static final TransferStatus CANCELLED = new TransferStatus("cancelled");
    public static final TransferStatus FAILED = new TransferStatus("failed");

    private final String name;

    private TransferStatus(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
