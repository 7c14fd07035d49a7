/*
 * An Action that, when delivered, passes one accepted device Connection to addConnection on what
 * ServiceXlet.getConnection returns for the service.
 */
package sidecar;

import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Hands a newly accepted device connection to the service's connection.
 */
public class AddConnectionAction implements Action {
    private final ServiceXlet service;
    private Connection c;

    public AddConnectionAction(ServiceXlet service, Connection c) {
        this.service = service;
        this.c = c;
    }

    public void deliver() throws InterruptedException {
        ServiceXlet.getConnection(service).addConnection(c);
    }

    /**
     * Names the connection by its address and port, through Connection.toString.
     */
    public String toString() {
        return "AddConnectionAction " + c;
    }
}
