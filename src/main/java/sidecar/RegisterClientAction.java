package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

import org.dvb.io.ixc.IxcRegistry;

/**
 * Looks up the RemoteClient the client xlet bound over IXC under its org and app ids and makes it
 * the service's client.
 */
public class RegisterClientAction implements Action {
    private final ServiceXlet service;
    private String orgId;
    private String appId;

    public RegisterClientAction(ServiceXlet service, String orgId, String appId) {
        this.service = service;
        this.orgId = orgId;
        this.appId = appId;
    }

    /**
     * A failed lookup is logged and leaves the client as it was.
     */
    public void deliver() throws InterruptedException {
        String path = "/" + orgId + "/" + appId + "/RemoteClient";
        try {
            ServiceXlet.setClient(service, (RemoteClient) IxcRegistry.lookup(service.getContext(), path));
            Log.info("registered client " + path);
        } catch (Exception x) {
            Log.error("Exception Registering Client: " + path, x, true);
        }
    }

    public String toString() {
        return "RegisterClientAction " + orgId + " " + appId;
    }
}
