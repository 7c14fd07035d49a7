/*
 * Controller action that, when delivered, hands its stored command and response to
 * SidecarController's static routing method for its owner.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

class SendResponseTask implements Action {
    private final SidecarController owner;
    private SidecarCommand command;
    private SidecarResponse response;
    
    public SendResponseTask(SidecarController owner, SidecarCommand command, SidecarResponse response) {
        this.owner = owner;
        this.command = command;
        this.response = response;
    }

    public void deliver() throws InterruptedException {
        SidecarController.routeResponseFor(owner, command, response);
    }
    
    public String toString() {
        // Reads the response status for the text, giving output of the form "sendResponse", then
        // the command, then the status.
        return new StringBuffer().append("sendResponse ").append(command).append(" ").append(response.getStatus()).toString();
    }
}
