/*
 * Package-private action that can be built only by code holding a ControllerAccessTag.
 */
package sidecar;

/**
 * Queued controller action whose only effect is SidecarController.disconnectServiceFor on the
 * controller.
 */
class CloseClientAction implements Action {
    private final SidecarController controller;

    private CloseClientAction(SidecarController controller) {
        this.controller = controller;
    }

    public void deliver() throws InterruptedException {
        SidecarController.disconnectServiceFor(controller);
    }

    public String toString() {
        return "closeClient";
    }

    /**
     * The tag is unused in the body; requiring it as a parameter keeps construction within code
     * that holds a ControllerAccessTag.
     */
    CloseClientAction(SidecarController controller, ControllerAccessTag tag) {
        this(controller);
    }
}
