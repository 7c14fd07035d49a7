package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.util.ArrayList;

/**
 * SidecarConnection - the service's side of the device connections.
 */
public interface SidecarConnection
{
    /**
     * Opens the devices' server on the first call; every call sets the device info sent to the
     * devices.
     */
    public void start(String host, String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles);

    public void stop();

    public void sendCommand(SidecarCommand command);

    public void sendCommandToConnection(SidecarCommand command, String connectionName);

    public String getConnectionProperty(String connectionName, String key);

    public void sendResponse(SidecarCommand command, SidecarResponse response);

    public void addConnection(Connection c);

    public void removeConnection(Connection c);

    public void cancelFileTransfer();
}
