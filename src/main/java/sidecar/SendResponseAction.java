/*
 * An Action that, when delivered, passes a stored command and the response to it to the service
 * xlet's connection. Only the service is final; the command and response are set once, by the
 * constructor.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Sends the disc's response to the device the command came from.
 */
public class SendResponseAction implements Action {
    private final ServiceXlet service;
    private SidecarCommand command;
    private SidecarResponse response;

    public SendResponseAction(ServiceXlet service, SidecarCommand command, SidecarResponse response) {
        this.service = service;
        this.command = command;
        this.response = response;
    }

    public void deliver() throws InterruptedException {
        // The connection is looked up from the service on each delivery, so the action never holds
        // a connection of its own.
        ServiceXlet.getConnection(service).sendResponse(command, response);
    }

    public String toString() {
        return "SendResponseAction " + command;
    }
}
