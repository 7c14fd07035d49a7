package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Tells the registered client whether the device completed the file transfer.
 */
public class FileTransferCompletedAction implements Action {
    private final ServiceXlet service;
    private boolean succeeded;

    public FileTransferCompletedAction(ServiceXlet service, boolean succeeded) {
        this.service = service;
        this.succeeded = succeeded;
    }

    /**
     * The client is read when the action runs; with none set the action does nothing. Client
     * failures are logged, so the queue keeps running.
     */
    public void deliver() throws InterruptedException {
        try {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null) {
                client.setFileTransferCompleted(succeeded);
            }
        } catch (Exception x) {
            Log.error("Exception Notifying Client of Completed File Transfer", x, true);
        }
    }

    public String toString() {
        return "FileTransferCompletedAction " + succeeded;
    }
}
