package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Asks the registered client to show its file transfer menu.
 */
public class SnapToFileTransferMenuAction implements Action {
    private final ServiceXlet service;

    public SnapToFileTransferMenuAction(ServiceXlet service, ResponseMarker marker) {
        this.service = service;
    }

    /**
     * The client is read when the action runs; with none set the action does nothing. Client
     * failures are logged, so the queue keeps running.
     */
    public void deliver() throws InterruptedException {
        try {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null) {
                client.snapToFileTransferMenu();
            }
        } catch (Exception x) {
            Log.error("Exception Asking Client to Snap to File Transfer Menu", x, true);
        }
    }

    public String toString() {
        return "SnapToFileTransferMenuAction";
    }
}
