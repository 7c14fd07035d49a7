/*
 * Plugin-queue message that forwards a cancellation to the queue's file transfer handler when one
 * is set, and otherwise does nothing.
 */
package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

public class PluginCancelMessage implements Message {
    private final SidecarPluginMessageQueue queue;

    private PluginCancelMessage(SidecarPluginMessageQueue queue) {
        this.queue = queue;
    }

    public void dispatch() throws InterruptedException {
        if (queue.getFileTransferHandler() != null) {
            queue.getFileTransferHandler().onTransferCancelled();
        }
    }

    public String toString() {
        return "TransferCancelled";
    }

    /**
     * The tag is neither stored nor read; it only gates which callers can create the message.
     */
    public PluginCancelMessage(SidecarPluginMessageQueue queue, QueueAccessTag tag) {
        this(queue);
    }
}
