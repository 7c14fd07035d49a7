/*
 * Declares the service xlet's calls in two groups. The first group is called by the remote service
 * to start the devices' server, send commands and responses, and cancel a pull. The second group
 * is called by ServiceConnection to report accepted and closed connections, device messages, and
 * each step of a file pull. ServiceConnection receives the host in its constructor and keeps it
 * for all of these calls.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.util.ArrayList;

/**
 * ServiceHost - the service xlet as seen by the remote service it exports and by the device
 * connection that reports back to it.
 */
public interface ServiceHost
{
    // calls from the remote service
    public void registerClient(String orgId, String appId);

    public void removeClient(String orgId, String appId);

    public void start(String host, String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles);

    public void sendCommand(SidecarCommand command);

    public void sendCommandToConnection(SidecarCommand command, String connectionName);

    public void sendResponse(SidecarCommand command, SidecarResponse response);

    public void cancelFileTransfer();

    public String getConnectionProperty(String connectionName, String key);

    // calls from the device connection
    public void addConnection(Connection c);

    public void removeConnection(Connection c);

    /**
     * Receives an authenticated device's command, already stamped with the connection header that
     * sendResponse later uses to find that device.
     */
    public void commandReceived(SidecarCommand command);

    /**
     * Receives only responses to ordinary commands; answers to file chunks and to the completion
     * command are handled inside the connection.
     */
    public void responseReceived(SidecarCommand command, SidecarResponse response);

    public void connectionAdded(String name);

    public void connectionRemoved(String name);

    public void setDeviceConnected(boolean connected);

    /**
     * True only when the device answered the FileTransferCompletedCommand with status 200.
     */
    public void setFileTransferCompleted(boolean succeeded);

    public boolean isFileTransferSupported();

    public boolean isFileTransferAvailableInCurrentTitle();

    public boolean isFileTransferPermitted(String fileName, long size);

    public void snapToFileTransferMenu();

    /**
     * Called after snapToFileTransferMenu, with the size parsed from the device's fileSize header.
     */
    public void onTransferStarted(long totalBytes);

    public void onTransferProgress(int percentProgress);

    public void onTransferComplete(long bytesReceived, long totalBytes);

    public void onTransferCancelled();

    public void onTransferError(Throwable e);
}
