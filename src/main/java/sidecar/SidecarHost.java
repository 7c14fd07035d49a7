/*
 * Declares the controller's link to the service xlet: connecting and disconnecting, starting and
 * stopping the devices' connection with the disc's info, and passing commands and responses.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.util.ArrayList;

/**
 * SidecarHost - the controller's link to the service xlet.
 */
public interface SidecarHost
{
    public void connect();

    public void disconnect();

    public void reset();

    public void start(String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles);

    public void stop();

    public void sendCommand(SidecarCommand command);

    public void sendResponse(SidecarCommand command, SidecarResponse response);

    public void flushPending();
}
