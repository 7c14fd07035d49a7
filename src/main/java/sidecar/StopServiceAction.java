/*
 * Controller action that can be built only with a ControllerAccessTag. Delivering it passes the
 * stored controller to SidecarController.stopServiceFor.
 */
package sidecar;

class StopServiceAction implements Action {
    private final SidecarController controller;

    private StopServiceAction(SidecarController controller) {
        this.controller = controller;
    }

    public void deliver() throws InterruptedException {
        SidecarController.stopServiceFor(controller);
    }

    public String toString() {
        return "stopService";
    }

    StopServiceAction(SidecarController controller, ControllerAccessTag tag) {
        this(controller);
    }
}
