/*
 * Runs as a Blu-ray xlet service. It reads its service type from the xlet arguments, builds a
 * connection proxy and a remote service, and publishes that remote service to other xlets under
 * "RemoteService". Many public callbacks only wrap their arguments in an action or message object
 * and pass it to postMessage, so the real work happens later, when that object is delivered. Calls
 * that must return an answer go straight to the registered RemoteClient or to the connection on
 * the caller's thread. These include the file transfer checks and the connection property lookup.
 * The client reference is shared between threads through synchronized accessors. The static
 * accessors at the end let package-level actions reach private state. setUpApplication must run
 * before anything touches the connection, and tearDownApplication stops it and removes the
 * binding.
 */
package com.lormevio.bluray.sidecar.service;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.controller.RemoteClient;

import java.io.File;
import java.util.ArrayList;

import org.dvb.io.ixc.IxcRegistry;

import sidecar.AddConnectionAction;
import sidecar.CancelFileTransferAction;
import sidecar.CancelTransferAction;
import sidecar.CommandReceivedMessage;
import sidecar.ConnectionChangedAction;
import sidecar.Connection;
import sidecar.DeviceConnectedAction;
import sidecar.FileTransferCompletedAction;
import sidecar.Log;
import sidecar.PermissionFileReader;
import sidecar.RegisterClientAction;
import sidecar.RemoveClientAction;
import sidecar.RemoveConnectionAction;
import sidecar.ResponseReceivedAction;
import sidecar.SendCommandAction;
import sidecar.SendCommandToConnectionAction;
import sidecar.SendResponseAction;
import sidecar.ServiceBase;
import sidecar.ServiceHost;
import sidecar.SidecarConnection;
import sidecar.SidecarConnectionProxy;
import sidecar.SidecarEnvironment;
import sidecar.SidecarRemoteService;
import sidecar.SnapToFileTransferMenuAction;
import sidecar.StartAction;
import sidecar.StopAction;
import sidecar.TransferCompleteMessage;
import sidecar.TransferErrorAction;
import sidecar.TransferProgressMessage;
import sidecar.TransferStartedAction;

public class ServiceXlet extends ServiceBase implements ServiceHost {
    /**
     * Created in setUpApplication and set back to null by stopConnection, so a second teardown
     * only logs that the service is already stopped.
     */
    private SidecarConnection connection;
    /**
     * The object other xlets reach through the inter-xlet registry. It is bound only when the
     * sidecar environment reports that it is available.
     */
    private RemoteService remoteService;

    /**
     * Stays empty unless an argument starts with "-SERVICE:". If several arguments do, the last
     * one wins because the loop keeps overwriting the field.
     */
    private String serviceType = "";

    /**
     * This field and fileTransferPath are written and read only through the static accessors at
     * the end of the class; no instance method here reads them.
     */
    private String permissionPath = "";
    private String fileTransferPath = "";

    /**
     * Null until some action calls the static setClient. Every direct use below checks for null
     * before calling the client.
     */
    private RemoteClient client;

    /**
     * The order matters. The service type is read first, then the proxy picks a working or a no-op
     * connection, then the remote service gets the host read from the permission file. Binding
     * comes last, so other xlets can only look the service up once the connection and host are in
     * place.
     */
    public void setUpApplication() throws InterruptedException {
        loadServiceType();
        
        connection = new SidecarConnectionProxy(this);
        remoteService = new SidecarRemoteService(this, readPermissionHost());
        bindRemoteService();
    }

    

    /**
     * Does no work beyond a one-millisecond sleep. An interrupt during the sleep propagates as
     * InterruptedException to the caller.
     */
    public void updateApplication() throws InterruptedException {
        Thread.sleep(1L);
    }

    

    /**
     * Each of these steps catches and logs its own exceptions, so a failure while stopping the
     * connection does not stop the service from being unbound.
     */
    public void tearDownApplication() {
        stopConnection();
        unbindRemoteService();
    }

    private void loadServiceType() {
        try {
            // Any exception here is logged and leaves serviceType unchanged. That includes a
            // ClassCastException if the property is not a String array.
            String[] argumentList = (String[]) getContext().getXletProperty("javax.tv.xlet.args");
            if (argumentList != null) {
                for (int i = 0, s = argumentList.length; i < s; ++i) {
                    if (argumentList[i].startsWith("-SERVICE:")) {
                        // Example: the argument "-SERVICE:abc" gives substring(9), because the
                        // prefix is nine characters long, so serviceType becomes "abc".
                        this.serviceType = argumentList[i].substring("-SERVICE:".length());
                        Log.info(new StringBuffer().
                          append("Service Type: ").append(this.serviceType).
                        toString());
                    }
                }
            }
        } catch (Exception x) {
            Log.error("Exception Processing Args", x, true);
        }
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * Like most notification methods below, this returns as soon as the action is queued. The
     * client is registered only when the queue delivers RegisterClientAction.
     */
    public void registerClient(String orgId, String appId) {
        postMessage(new RegisterClientAction(this, orgId, appId));
    }
    
    public void removeClient(String orgId, String appId) {
        postMessage(new RemoveClientAction(this, orgId, appId));
    }
    
    public void commandReceived(SidecarCommand command) {
        postMessage(new CommandReceivedMessage(this, command));
    }
    
    public void responseReceived(SidecarCommand command, SidecarResponse response) {
        postMessage(new ResponseReceivedAction(this, command, response));
    }
    
    /**
     * Unlike commandReceived, this forwards to the client at once rather than queueing. With no
     * client the command is dropped without a log entry, and an exception thrown by the client is
     * logged, not rethrown.
     */
    public void dispatchCommandToClient(SidecarCommand command) {
        try {
            RemoteClient remoteClient = getClient();
            if (remoteClient != null) {
                remoteClient.commandReceived(command);
            }
        } catch (Exception x) {
            Log.error(new StringBuffer().append("Exception Forwarding Command: ").append(command).append(" to client").toString(), x, true);
        }
    }
    
    public void connectionAdded(String name) {
        postMessage(new ConnectionChangedAction(this, name, true));
    }
    
    public void connectionRemoved(String name) {
        postMessage(new ConnectionChangedAction(this, name, false));
    }
    
    public void setDeviceConnected(boolean connected) {
        postMessage(new DeviceConnectedAction(this, connected));
    }
    
    public void setFileTransferCompleted(boolean succeeded) {
        postMessage(new FileTransferCompletedAction(this, succeeded));
    }
    
    /**
     * Returns false both when no client is registered and when the client throws, so callers
     * cannot tell the two cases apart.
     */
    public boolean isFileTransferSupported() {
        try {
            RemoteClient remoteClient = getClient();
            return (remoteClient != null) && remoteClient.isFileTransferSupported();
        } catch (Exception x) {
            Log.error("Exception Checking if File Transfer is Supported", x, true);
            return false;
        }
    }
    
    public void cancelFileTransfer() {
        postMessage(new CancelFileTransferAction(this, null));
    }

    private void bindRemoteService() {
        try {
            // The same availability check guards unbindRemoteService, so the service is unbound
            // only in the environments where it could have been bound.
            if (SidecarEnvironment.getInstance().isSidecarAvailable()) {
                Log.info("binding service");
                // The name "RemoteService" has to match the one used in unbindRemoteService and
                // the one other xlets use for lookup.
                IxcRegistry.bind(getContext(), "RemoteService", this.remoteService);
            } else {
                Log.info("sidecar is not available, not binding service");
            }
        } catch (Exception x) {
            Log.error("binding service exception", x, true);
        }
    }

    private void unbindRemoteService() {
        try {
            if (SidecarEnvironment.getInstance().isSidecarAvailable()) {
                Log.info("unbinding service");
                IxcRegistry.unbind(getContext(), "RemoteService");
            } else {
                Log.info("sidecar is not available, no service to unbind");
            }
        } catch (Exception x) {
            Log.error("unbinding service exception", x, true);
        }
    }

    private void stopConnection() {
        try {
            // The null check plus the reset to null makes repeated calls harmless. The second call
            // only logs "service already stopped".
            if (this.connection != null) {
                Log.info("stopping service");
                this.connection.stop();
                this.connection = null;
            } else {
                Log.info("service already stopped");
            }
        } catch (Exception x) {
            Log.error("destroyXlet exception", x, true);
        }
    }

    /**
     * The name comes from this object's runtime class. For
     * com.lormevio.bluray.sidecar.service.ServiceXlet with '/' as separator, the file is
     * com/lormevio/bluray/sidecar/service/bluray.ServiceXlet.perm. A class in the default package
     * makes substring throw, which also yields the empty string.
     */
    private String readPermissionHost() {
        String host = "";
        try {
            String name = this.getClass().getName();
            int lastDot = name.lastIndexOf('.');
            String className = name.substring(lastDot + 1);
            // replace takes a char, so only the first character of File.separator is used to turn
            // package dots into path separators.
            String path = name.substring(0, lastDot).replace('.', File.separator.charAt(0));
            // Whatever PermissionFileReader.read returns becomes the host handed to
            // SidecarRemoteService in setUpApplication.
            host = new PermissionFileReader(buildPermissionPath(path, className)).read();
        } catch (Exception e) {
            // an unreadable permission file leaves the host empty
        }

        return host;
    }

    
    /**
     * No root directory is prepended, so the result is a relative path made of the package path, a
     * separator, "bluray.", the class name and ".perm".
     */
    private String buildPermissionPath(String packagePath, String className) {
        StringBuffer path = new StringBuffer();
        path.append(packagePath).append(File.separator).append("bluray.");
        path.append(className).append(".perm");
        return path.toString();
    }

    /**
     * Both accessors are synchronized on this object, so a client set on the queue's delivery
     * thread is seen by threads that call the direct query methods.
     */
    private synchronized void setClient(RemoteClient remoteClient) {
        this.client = remoteClient;
    }

    private synchronized RemoteClient getClient() {
        return this.client;
    }

    /**
     * The raw ArrayList of interactive titles is passed into StartAction as given; nothing here
     * copies or checks it.
     */
    public void start(String host, String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles) {
        postMessage(new StartAction(this, host, discName, menuLanguage, capabilities, interactiveTitles));
    }
    
    public void snapToFileTransferMenu() {
        postMessage(new SnapToFileTransferMenuAction(this, null));
    }
    
    public boolean isFileTransferAvailableInCurrentTitle() {
        try {
            RemoteClient remoteClient = getClient();
            return (remoteClient != null) && remoteClient.isFileTransferAvailableInCurrentTitle();
        } catch (Exception x) {
            Log.error("Exception Checking If File Transfer is Available in Current Title", x, true);
            return false;
        }
    }
    
    /**
     * With no client the result is false without any call. If the client throws, the file name and
     * size go into the log and the answer is also false.
     */
    public boolean isFileTransferPermitted(String fileName, long size) {
        try {
            RemoteClient remoteClient = getClient();
            return (remoteClient != null) && remoteClient.isFileTransferPermitted(fileName, size);
        } catch (Exception x) {
            Log.error(new StringBuffer()
              .append("Exception Checking If File Transfer is Permitted. Filename: ")
              .append(fileName).append(" size: ").append(size)
            .toString(), x, true);
            return false;
        }
    }
    
    public void onTransferStarted(long totalBytes) {
        postMessage(new TransferStartedAction(this, totalBytes));
    }

    public void onTransferProgress(int percentProgress) {
        postMessage(new TransferProgressMessage(this, percentProgress));
    }

    public void onTransferComplete(long bytesReceived, long totalBytes) {
        postMessage(new TransferCompleteMessage(this, bytesReceived, totalBytes));
    }

    public void onTransferCancelled() {
        postMessage(new CancelTransferAction(this, null));
    }

    public void onTransferError(Throwable e) {
        postMessage(new TransferErrorAction(this, e));
    }

    public void stop() {
        postMessage(new StopAction(this, null));
    }

    public void sendCommand(SidecarCommand command) {
        postMessage(new SendCommandAction(this, command));
    }
    
    public void sendCommandToConnection(SidecarCommand command, String connectionName) {
        postMessage(new SendCommandToConnectionAction(this, command, connectionName));
    }

    
    public void sendResponse(SidecarCommand command, SidecarResponse response) {
        postMessage(new SendResponseAction(this, command, response));
    }
    
    public void addConnection(Connection c) {
        postMessage(new AddConnectionAction(this, c));
    }
    
    public void removeConnection(Connection c) {
        postMessage(new RemoveConnectionAction(this, c));
    }
    
    /**
     * Runs directly on the caller's thread, not through the queue. It relies on connection having
     * been created by setUpApplication and not yet cleared by stopConnection.
     */
    public String getConnectionProperty(String connectionName, String key) {
        return connection.getConnectionProperty(connectionName, key);
    }
    
    // begin accessors
    public static RemoteClient getClient(ServiceXlet sidecarService) {
        return sidecarService.getClient();
    }
    
    public static SidecarConnection getConnection(ServiceXlet sidecarService) {
        return sidecarService.connection;
    }
    
    public static void setClient(ServiceXlet sidecarService, RemoteClient remoteClient) {
        sidecarService.setClient(remoteClient);
    }
    
    /**
     * Both setters return the value they stored, so a caller can assign and use the value in one
     * expression.
     */
    public static String setPermissionPath(ServiceXlet sidecarService, String s) {
        sidecarService.permissionPath = s;
        return s;
    }

    public static String setFileTransferPath(ServiceXlet sidecarService, String s) {
        sidecarService.fileTransferPath = s;
        return s;
    }

    public static String getPermissionPath(ServiceXlet sidecarService) {
        return sidecarService.permissionPath;
    }

    public static String getFileTransferPath(ServiceXlet sidecarService) {
        return sidecarService.fileTransferPath;
    }
    // end accessors
}
