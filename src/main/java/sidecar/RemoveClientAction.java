package sidecar;

import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Drops the client: on the service side the registered remote client, on the controller side the
 * controller's link to the service.
 */
public class RemoveClientAction implements Action
{
    private final ServiceXlet service;
    private final SidecarController controller;
    private String orgId;
    private String appId;

    public RemoveClientAction(ServiceXlet service, String orgId, String appId)
    {
        this.service = service;
        this.controller = null;
        this.orgId = orgId;
        this.appId = appId;
    }

    RemoveClientAction(SidecarController controller, ControllerAccessTag tag)
    {
        this.service = null;
        this.controller = controller;
    }

    public void deliver() throws InterruptedException
    {
        if (controller != null)
            SidecarController.disconnectServiceFor(controller);
        else
            ServiceXlet.setClient(service, null);
    }

    public String toString()
    {
        return "removeClient " + orgId + " " + appId;
    }
}
