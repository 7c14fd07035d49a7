package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Tells the registered client that the file transfer failed.
 */
public class TransferErrorAction implements Action {
    private final ServiceXlet service;
    private Throwable error;

    public TransferErrorAction(ServiceXlet service, Throwable error) {
        this.service = service;
        this.error = error;
    }

    /**
     * The client is read when the action runs; with none set the action does nothing. Client
     * failures are logged, so the queue keeps running.
     */
    public void deliver() throws InterruptedException {
        try {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null) {
                client.onTransferError(error);
            }
        } catch (Exception x) {
            Log.error("Exception Notifying Client of Transfer Error", x, true);
        }
    }

    public String toString() {
        return "TransferErrorAction " + error;
    }
}
