/*
 * Holds a command and a device's connection name until delivery. It then asks the service's
 * connection to send the command to that one named device.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Sends a command of the disc to the named device.
 */
public class SendCommandToConnectionAction implements Action {
    private final ServiceXlet service;
    private SidecarCommand command;
    private String connectionName;

    public SendCommandToConnectionAction(ServiceXlet service, SidecarCommand command, String connectionName) {
        this.service = service;
        this.command = command;
        this.connectionName = connectionName;
    }

    public void deliver() throws InterruptedException {
        // The name is passed on unchecked; the case of no device with that name is left to
        // sendCommandToConnection.
        ServiceXlet.getConnection(service).sendCommandToConnection(command, connectionName);
    }

    public String toString() {
        // Both the command and the target name appear, so log lines show which device a command
        // was meant for.
        return "SendCommandToConnectionAction " + command + " " + connectionName;
    }
}
