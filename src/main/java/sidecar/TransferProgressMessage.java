/*
 * An Action that passes an integer progress value to the service's current RemoteClient when
 * delivered. A missing client drops the update. Exceptions from the client are logged with the
 * progress value instead of being propagated, so they do not end the dispatch loop.
 */
package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

public class TransferProgressMessage implements Action
{
    private int progress;
    private final ServiceXlet service;

    public TransferProgressMessage(ServiceXlet service, int progress)
    {
        this.service = service;
        this.progress = progress;
    }

    public void deliver() throws InterruptedException
    {
        try
        {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null)
                client.onTransferProgress(progress);
        }
        catch (Exception e)
        {
            Log.error("Exception Notifying Client of Transfer Progress " + progress, e, true);
        }
    }

    public String toString()
    {
        return "TransferProgressMessage " + progress;
    }
}
