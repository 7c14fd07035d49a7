package sidecar;

import com.lormevio.bluray.sidecar.CommandHandler;
import com.lormevio.bluray.sidecar.SidecarCommand;

/**
 * Queued action that hands a handler's command to the controller for routing to the devices.
 */
class DispatchCommandAction implements Action {
    private final SidecarController owner;
    private CommandHandler handler;
    private SidecarCommand command;

    public DispatchCommandAction(SidecarController owner, CommandHandler handler, SidecarCommand command) {
        this.owner = owner;
        this.handler = handler;
        this.command = command;
    }

    public void deliver() throws InterruptedException {
        SidecarController.routeCommandFor(owner, handler, command);
    }

    public String toString() {
        return "dispatchCommand " + command;
    }
}
