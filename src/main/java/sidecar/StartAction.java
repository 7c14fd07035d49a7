/*
 * An Action that starts the service xlet's device connection with the host and the disc's info it
 * holds from construction.
 */
package sidecar;

import com.lormevio.bluray.sidecar.service.ServiceXlet;

import java.util.ArrayList;

/**
 * Starts the service's connection with the device info.
 */
public class StartAction implements Action {
    private final ServiceXlet service;
    private String host;
    private String discName;
    private String menuLanguage;
    private String capabilities;
    private ArrayList interactiveTitles;

    public StartAction(ServiceXlet service, String host, String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles) {
        this.service = service;
        this.host = host;
        this.discName = discName;
        this.menuLanguage = menuLanguage;
        this.capabilities = capabilities;
        // The list is stored by reference, so changes made to it before deliver runs are seen.
        this.interactiveTitles = interactiveTitles;
    }

    public void deliver() throws InterruptedException {
        ServiceXlet.getConnection(service).start(host, discName, menuLanguage, capabilities, interactiveTitles);
    }

    public String toString() {
        // Only the disc name labels the action in logs.
        return "StartAction " + discName;
    }
}
