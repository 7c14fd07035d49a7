package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Tells the registered client the response a device sent to one of the disc's commands.
 */
public class ResponseReceivedAction implements Action {
    private final ServiceXlet service;
    private SidecarCommand command;
    private SidecarResponse response;

    public ResponseReceivedAction(ServiceXlet service, SidecarCommand command, SidecarResponse response) {
        this.service = service;
        this.command = command;
        this.response = response;
    }

    /**
     * The client is read when the action runs; with none set the action does nothing. Client
     * failures are logged, so the queue keeps running.
     */
    public void deliver() throws InterruptedException {
        try {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null) {
                client.responseReceived(command, response);
            }
        } catch (Exception x) {
            Log.error("Exception Forwarding Response to client", x, true);
        }
    }

    public String toString() {
        return "ResponseReceivedAction " + command;
    }
}
