/*
 * An Action that, when delivered, stops the connection the service xlet reports for itself; the
 * marker argument is accepted but never stored.
 */
package sidecar;

import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Stops the service's connection.
 */
public class StopAction implements Action {
    private final ServiceXlet service;

    public StopAction(ServiceXlet service, ResponseMarker marker) {
        this.service = service;
    }

    public void deliver() throws InterruptedException {
        ServiceXlet.getConnection(service).stop();
    }

    public String toString() {
        return "StopAction";
    }
}
