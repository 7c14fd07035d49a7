/*
 * Queued service action that tells the registered remote client a named connection was added or
 * removed, with the added flag choosing which client method runs. The client is read through
 * ServiceXlet's synchronized accessor at delivery time, not at construction, so a client set after
 * the action was posted still gets the notice. With no client the change is dropped.
 */
package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

public class ConnectionChangedAction implements Action {
    private final ServiceXlet service;
    private String connectionName;
    private boolean added;

    public ConnectionChangedAction(ServiceXlet service, String connectionName, boolean added) {
        this.service = service;
        this.connectionName = connectionName;
        this.added = added;
    }

    public void deliver() throws InterruptedException {
        try {
            RemoteClient remoteClient = ServiceXlet.getClient(service);
            if (remoteClient != null) {
                if (added) {
                    remoteClient.connectionAdded(connectionName);
                } else {
                    remoteClient.connectionRemoved(connectionName);
                }
            }
        } catch (Exception x) {
            // Client failures are logged here, so they never propagate out of deliver.
            Log.error(new StringBuffer().
              append("Exception Notifying Client of Change to Connection: ").
              append(connectionName).
            toString(), x, true);
        }
    }

    /**
     * Example: a connection named "cam1" that was added prints as "ConnectionMessage cam1 true".
     */
    public String toString() {
        return new StringBuffer().
          append("ConnectionMessage ").
          append(connectionName).append(" ").append(added).
        toString();
    }
}
