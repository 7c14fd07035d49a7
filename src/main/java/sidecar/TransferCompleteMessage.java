/*
 * An Action that, when delivered, tells the service's current RemoteClient that a transfer
 * finished, with the given byte counts. If no client is attached, the message is dropped.
 * Exceptions from the client are logged here instead of reaching the dispatch loop.
 */
package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

public class TransferCompleteMessage implements Action
{
    private long bytesDone;
    private long totalBytes;
    private final ServiceXlet service;

    public TransferCompleteMessage(ServiceXlet service, long bytesDone, long totalBytes)
    {
        this.service = service;
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
    }

    public void deliver() throws InterruptedException
    {
        try
        {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null)
                client.onTransferComplete(bytesDone, totalBytes);
        }
        catch (Exception e)
        {
            Log.error("Exception Notifying Client of Completed Transfer", e, true);
        }
    }

    public String toString()
    {
        return "TransferCompleteMessage " + bytesDone + " " + totalBytes;
    }
}
