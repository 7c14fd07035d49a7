package sidecar;

import java.io.OutputStream;

/**
 * StreamWritable - something that writes itself to a device's stream.
 */
public interface StreamWritable
{
    public void writeTo(OutputStream os) throws Exception;

    /**
     * Called once the write is over, whether it succeeded or not.
     */
    public void finish();
}
