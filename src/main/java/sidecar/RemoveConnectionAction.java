/*
 * Queued action that, when run, removes one device connection from the service's connection.
 */
package sidecar;

import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Removes a closed device connection from the service's connection.
 */
public class RemoveConnectionAction implements Action {
    private final ServiceXlet service;
    private Connection c;

    public RemoveConnectionAction(ServiceXlet service, Connection c) {
        this.service = service;
        this.c = c;
    }

    public void deliver() throws InterruptedException {
        // The service's connection is fetched at delivery, not at construction, so the removal
        // acts on whichever connection the service holds then.
        ServiceXlet.getConnection(service).removeConnection(c);
    }

    public String toString() {
        return "RemoveConnectionAction " + c;
    }
}
