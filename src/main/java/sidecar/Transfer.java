package sidecar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Transfer - a file being pulled from a device chunk by chunk into a file of the transfer folder.
 */
public class Transfer
{
    private final Connection connection;
    private final String fileName;
    private final long total;
    private final OutputStream file;
    private long received;
    private FileChunkCommand request;
    private TransferStatus status = TransferStatus.ACTIVE;

    public Transfer(Connection connection, String fileName, File file, long total) throws IOException
    {
        this.connection = connection;
        this.fileName = fileName;
        this.total = total;
        this.file = new FileOutputStream(file);
    }

    public Connection getConnection()
    {
        return connection;
    }

    public long getTotal()
    {
        return total;
    }

    public long getReceived()
    {
        return received;
    }

    public TransferStatus getStatus()
    {
        return status;
    }

    /**
     * @return the request for the next chunk of at most size bytes; it becomes the one awaited
     */
    public FileChunkCommand nextChunk(int size)
    {
        request = new FileChunkCommand(fileName, received, (int) Math.min(size, total - received));
        return request;
    }

    /**
     * @return true while the transfer is active and awaits the reply to this chunk request
     */
    public boolean isAwaiting(Object chunk)
    {
        return status == TransferStatus.ACTIVE && chunk == request;
    }

    /**
     * Writes the bytes of a chunk.
     *
     * @return the percent of the file received so far
     */
    public int write(byte[] bytes) throws IOException
    {
        file.write(bytes);
        received += bytes.length;
        return (int) (received * 100 / total);
    }

    public boolean isComplete()
    {
        return received >= total;
    }

    /**
     * Ends the transfer with the given status and closes the file.
     */
    public void finish(TransferStatus status)
    {
        this.status = status;
        try
        {
            file.close();
        }
        catch (IOException e)
        {
            Log.error("could not close the transferred file " + fileName, e, false);
        }
    }
}
