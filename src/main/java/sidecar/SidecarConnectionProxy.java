/*
 * Wraps one SidecarConnection chosen at construction and forwards every call to it unchanged. The
 * delegate is a ServiceConnection only when the platform supports sidecar and the environment
 * reports it available. Otherwise, or if building the delegate throws, it is a NoOpSidecarService.
 * Either way callers never get a construction exception or a null delegate.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.util.ArrayList;

public class SidecarConnectionProxy implements SidecarConnection {
    /**
     * Assigned only in the constructor and never replaced, so the forwarding target is fixed for
     * the object's whole life.
     */
    private SidecarConnection delegate;
    
    public SidecarConnectionProxy(ServiceHost serviceHost) {
        try {
            // Creation failures are logged and not rethrown; the no-op connection takes the place.
            delegate = createDelegate(serviceHost);
        } catch (Exception x) {
            Log.error("SidecarConnection exception", x, true);
            delegate = new NoOpSidecarService();
        }
    }
    
    public void start(String host, String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles) {
        delegate.start(host, discName, menuLanguage, capabilities, interactiveTitles);
    }
    
    public void stop() {
        delegate.stop();
    }

    public void sendCommand(SidecarCommand command) {
        delegate.sendCommand(command);
    }
    
    public void sendCommandToConnection(SidecarCommand command, String connectionName) {
        delegate.sendCommandToConnection(command, connectionName);
    }
    
    public String getConnectionProperty(String connectionName, String key) {
        return delegate.getConnectionProperty(connectionName, key);
    }
    
    public void sendResponse(SidecarCommand command, SidecarResponse response) {
        delegate.sendResponse(command, response);
    }
    
    public void addConnection(Connection c) {
        delegate.addConnection(c);
    }
    
    public void removeConnection(Connection c) {
        delegate.removeConnection(c);
    }
    
    public void cancelFileTransfer() {
        delegate.cancelFileTransfer();
    }

    private SidecarConnection createDelegate(ServiceHost serviceHost) {
        // Both checks must pass. Because the platform check comes first and short-circuits, the
        // environment is not queried on a platform without sidecar support.
        if (!Platform.isSidecarSupported() ||
                !SidecarEnvironment.getInstance().isSidecarAvailable()) {
            return new NoOpSidecarService();
        }
        return new ServiceConnection(serviceHost);
    }
}
