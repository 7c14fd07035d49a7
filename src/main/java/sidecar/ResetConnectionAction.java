package sidecar;

/**
 * Queued action that resets the controller's connection to the service when it runs.
 */
class ResetConnectionAction implements Action {
    private final SidecarController owner;

    /**
     * The tag is ignored. SidecarController passes null for it.
     */
    ResetConnectionAction(SidecarController owner, ControllerAccessTag tag) {
        this.owner = owner;
    }

    public void deliver() throws InterruptedException {
        SidecarController.resetServiceFor(owner);
    }

    public String toString() {
        return "resetConnection";
    }
}
