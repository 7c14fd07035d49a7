package sidecar;

/**
 * Queued controller action whose only effect is SidecarController.disconnectServiceFor on the
 * session.
 */
class CloseClientAction implements Action {
    private final SidecarController session;

    private CloseClientAction(SidecarController session) {
        this.session = session;
    }

    public void deliver() throws InterruptedException {
        SidecarController.disconnectServiceFor(session);
    }

    public String toString() {
        return "closeClient";
    }

    CloseClientAction(SidecarController session, ControllerAccessTag tag) {
        this(session);
    }
}
