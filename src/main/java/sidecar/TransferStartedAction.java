package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Tells the registered client that a file transfer of the given size started.
 */
public class TransferStartedAction implements Action {
    private final ServiceXlet service;
    private long totalBytes;

    public TransferStartedAction(ServiceXlet service, long totalBytes) {
        this.service = service;
        this.totalBytes = totalBytes;
    }

    /**
     * The client is read when the action runs; with none set the action does nothing. Client
     * failures are logged, so the queue keeps running.
     */
    public void deliver() throws InterruptedException {
        try {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null) {
                client.onTransferStarted(totalBytes);
            }
        } catch (Exception x) {
            Log.error("Exception Notifying Client of Started Transfer", x, true);
        }
    }

    public String toString() {
        return "TransferStartedAction " + totalBytes;
    }
}
