/*
 * Holds a command until its queue runs it, then hands it to the service's connection to send.
 * toString names the command for log lines.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Sends a command of the disc to every authenticated device.
 */
public class SendCommandAction implements Action {
    private final ServiceXlet service;
    private SidecarCommand command;

    public SendCommandAction(ServiceXlet service, SidecarCommand command) {
        this.service = service;
        this.command = command;
    }

    public void deliver() throws InterruptedException {
        // The connection is looked up when the action runs, and the command is passed on as given.
        ServiceXlet.getConnection(service).sendCommand(command);
    }

    public String toString() {
        return "SendCommandAction " + command;
    }
}
