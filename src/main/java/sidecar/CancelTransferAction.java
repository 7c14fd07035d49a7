package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * On the controller side asks the service to cancel the file transfer; on the service side tells
 * the client that the transfer was cancelled.
 */
public class CancelTransferAction implements Action
{
    private final ServiceXlet service;
    private final SidecarController controller;

    public CancelTransferAction(ServiceXlet service, ResponseMarker marker)
    {
        this.service = service;
        this.controller = null;
    }

    CancelTransferAction(SidecarController controller, ControllerAccessTag tag)
    {
        this.service = null;
        this.controller = controller;
    }

    public void deliver() throws InterruptedException
    {
        if (controller != null)
        {
            SidecarController.flushPendingFor(controller);
            return;
        }
        try
        {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null)
                client.onTransferCancelled();
        }
        catch (Exception x)
        {
            Log.error("Exception Notifying Client of Cancelled Transfer", x, true);
        }
    }

    public String toString()
    {
        return "cancelTransfer";
    }
}
