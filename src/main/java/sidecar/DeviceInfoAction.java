/*
 * Holds a disc name, menu language, capabilities string and title list until its queue runs it. It
 * then hands them, with its owner, to the controller's static startServiceFor.
 */
package sidecar;

import java.util.ArrayList;

/**
 * Queued action that starts the controller's service with the device info read when it was posted.
 */
class DeviceInfoAction implements Action {
    private final SidecarController owner;
    private String discName;
    private String menuLanguage;
    private String capabilities;
    /**
     * The list is stored as passed in, not copied.
     */
    private ArrayList titles;

    public DeviceInfoAction(SidecarController owner, String discName, String menuLanguage, String capabilities,
          ArrayList titles) {
        this.owner = owner;
        this.discName = discName;
        this.menuLanguage = menuLanguage;
        this.capabilities = capabilities;
        this.titles = titles;
    }

    public void deliver() throws InterruptedException {
        SidecarController.startServiceFor(owner, discName, menuLanguage, capabilities, titles);
    }

    /**
     * Only the disc name is shown; the language, capabilities and titles stay out of the log text.
     */
    public String toString() {
        return "deviceInfo " + discName;
    }
}
