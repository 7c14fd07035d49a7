package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.RemoteService;

import java.util.ArrayList;

import javax.tv.xlet.XletContext;

import org.dvb.io.ixc.IxcRegistry;

/**
 * XletSidecarHost - the controller's link to the service xlet over IXC. It reaches the service's
 * RemoteService at the host config and is itself the RemoteClient the service calls back, handing
 * those calls to the controller. Failures of the service calls are logged and not rethrown.
 */
public class XletSidecarHost implements SidecarHost, RemoteClient
{
    private XletContext context;
    private String hostConfig;
    private SidecarController controller;
    private RemoteService remoteService;
    /**
     * True while this object is bound as "RemoteClient", so disconnect followed by stop unbinds once.
     */
    private boolean bound;

    /**
     * @param context the disc xlet's context, whose org and app ids name the client
     * @param hostConfig IXC name of the service's RemoteService
     * @param controller receives the service's calls
     */
    public XletSidecarHost(XletContext context, String hostConfig, SidecarController controller)
    {
        this.context = context;
        this.hostConfig = hostConfig;
        this.controller = controller;
    }

    /**
     * Looks up the service, binds this client and registers it with the service.
     */
    public void connect()
    {
        try
        {
            remoteService = (RemoteService) IxcRegistry.lookup(context, hostConfig);
            IxcRegistry.bind(context, "RemoteClient", this);
            bound = true;
            remoteService.registerClient(XletInfo.getOrgId(context), getAppId());
        }
        catch (Exception x)
        {
            Log.error("Exception Connecting to Service: " + hostConfig, x, true);
        }
    }

    /**
     * Removes this client from the service and unbinds it. The service stays known, for reset.
     */
    public void disconnect()
    {
        try
        {
            if (remoteService != null)
                remoteService.removeClient(XletInfo.getOrgId(context), getAppId());
        }
        catch (Exception x)
        {
            Log.error("Exception Removing Client", x, true);
        }
        unbind();
    }

    public void reset()
    {
        disconnect();
        connect();
    }

    public void start(String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles)
    {
        try
        {
            remoteService.startService(discName, menuLanguage, capabilities, interactiveTitles);
        }
        catch (Exception x)
        {
            Log.error("Exception Starting Service", x, true);
        }
    }

    /**
     * Drops the service and unbinds this client.
     */
    public void stop()
    {
        remoteService = null;
        unbind();
    }

    public void sendCommand(SidecarCommand command)
    {
        try
        {
            remoteService.sendCommand(command);
        }
        catch (Exception x)
        {
            Log.error("Exception Sending Command: " + command, x, true);
        }
    }

    public void sendResponse(SidecarCommand command, SidecarResponse response)
    {
        try
        {
            remoteService.sendResponse(command, response);
        }
        catch (Exception x)
        {
            Log.error("Exception Sending Response to Command: " + command, x, true);
        }
    }

    /**
     * Asks the service to cancel the file transfer.
     */
    public void flushPending()
    {
        try
        {
            remoteService.cancelFileTransfer();
        }
        catch (Exception x)
        {
            Log.error("Exception Cancelling File Transfer", x, true);
        }
    }

    private void unbind()
    {
        try
        {
            if (bound)
            {
                bound = false;
                IxcRegistry.unbind(context, "RemoteClient");
            }
        }
        catch (Exception x)
        {
            Log.error("Exception Unbinding Client", x, true);
        }
    }

    private String getAppId()
    {
        return (String) context.getXletProperty("dvb.app.id");
    }

    // RemoteClient: the service's calls, handed to the controller

    public void commandReceived(SidecarCommand command)
    {
        controller.sendCommand(command);
    }

    public void responseReceived(SidecarCommand command, SidecarResponse response)
    {
        controller.sendResponse(command, response);
    }

    public void connectionAdded(String name)
    {
        controller.connectionAdded(name);
    }

    public void connectionRemoved(String name)
    {
        controller.connectionRemoved(name);
    }

    public void setDeviceConnected(boolean connected)
    {
        controller.setDeviceConnected(connected);
    }

    public void setFileTransferCompleted(boolean completed)
    {
        controller.setTransferCompleted(completed);
    }

    public boolean isFileTransferSupported()
    {
        return controller.isFileTransferSupported();
    }

    public boolean isFileTransferAvailableInCurrentTitle()
    {
        return controller.isFileTransferAvailableInCurrentTitle();
    }

    public boolean isFileTransferPermitted(String fileName, long size)
    {
        return controller.isFileTransferPermitted(fileName, size);
    }

    public void snapToFileTransferMenu()
    {
        controller.snapToFileTransferMenu();
    }

    public void onTransferStarted(long totalBytes)
    {
        controller.onTransferStarted(totalBytes);
    }

    public void onTransferProgress(int percent)
    {
        controller.onTransferProgress(percent);
    }

    public void onTransferComplete(long bytesReceived, long totalBytes)
    {
        controller.onTransferComplete(bytesReceived, totalBytes);
    }

    public void onTransferCancelled()
    {
        controller.onTransferCancelled();
    }

    public void onTransferError(Throwable error)
    {
        controller.onTransferError(error);
    }
}
