/*
 * An Action that, when delivered, calls cancelFileTransfer on what ServiceXlet.getConnection
 * returns for the service, and keeps no state beyond the service.
 */
package sidecar;

import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Cancels the file transfer on the service's connection.
 */
public class CancelFileTransferAction implements Action {
    private final ServiceXlet service;

    public CancelFileTransferAction(ServiceXlet service, ResponseMarker marker) {
        this.service = service;
    }

    public void deliver() throws InterruptedException {
        ServiceXlet.getConnection(service).cancelFileTransfer();
    }

    public String toString() {
        return "CancelFileTransferAction";
    }
}
