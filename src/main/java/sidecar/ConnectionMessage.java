/*
 * Plugin-queue message that reports a connection being added or removed to the queue's plugin
 * client. The client is looked up on the queue when the message is dispatched, so the call reaches
 * whichever client the queue holds at that moment.
 */
package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

public class ConnectionMessage implements Message {
    private final SidecarPluginMessageQueue queue;
    private String connectionName;
    private boolean added;
    
    public ConnectionMessage(SidecarPluginMessageQueue queue, String connectionName, boolean added) {
        this.queue = queue;
        this.connectionName = connectionName;
        this.added = added;
    }

    public void dispatch() throws InterruptedException {
        if (added) {
            queue.getPluginClient().connectionAdded(connectionName);
        } else {
            queue.getPluginClient().connectionRemoved(connectionName);
        }
    }
    
    public String toString() {
        return "ConnectionMessage";
    }
}
