/*
 * Plugin-queue message that, when dispatched, asks the queue's current plugin client to execute
 * the stored name, passed through unchanged. toString leaves the name out.
 */
package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

public class ExecuteMessage implements Message {
    private final SidecarPluginMessageQueue queue;
    private String name;
    
    public ExecuteMessage(SidecarPluginMessageQueue queue, String name) {
        this.queue = queue;
        this.name = name;
    }

    public void dispatch() throws InterruptedException {
        queue.getPluginClient().execute(name);
    }
    
    public String toString() {
        return "Execute";
    }
}
