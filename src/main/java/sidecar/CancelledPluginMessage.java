/*
 * Queued plugin message that, when dispatched, tells the queue's file transfer handler the
 * transfer was cancelled, and does nothing when no handler is set.
 */
package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

public class CancelledPluginMessage implements Message {
    private final SidecarPluginMessageQueue plugin;

    private CancelledPluginMessage(SidecarPluginMessageQueue plugin) {
        this.plugin = plugin;
    }

    public void dispatch() throws InterruptedException {
        if (plugin.getFileTransferHandler() != null) {
            plugin.getFileTransferHandler().onTransferCancelled();
        }
    }

    public String toString() {
        return "TransferCancelled";
    }

    /**
     * The tag is not stored; requiring it only limits who can create the message, while the
     * private constructor does the work.
     */
    public CancelledPluginMessage(SidecarPluginMessageQueue plugin, QueueAccessTag tag) {
        this(plugin);
    }
}
