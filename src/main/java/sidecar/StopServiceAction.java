package sidecar;

/**
 * Queued action that stops the controller's service when it runs.
 */
class StopServiceAction implements Action {
    private final SidecarController session;

    private StopServiceAction(SidecarController session) {
        this.session = session;
    }

    public void deliver() throws InterruptedException {
        SidecarController.stopServiceFor(session);
    }

    public String toString() {
        return "stopService";
    }

    StopServiceAction(SidecarController session, ControllerAccessTag tag) {
        this(session);
    }
}
