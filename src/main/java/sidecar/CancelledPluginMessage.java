package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SimpleSidecarPlugin;

/**
 * Tells the plugin's transfer handler that the transfer was cancelled; does nothing when no
 * handler is set.
 */
public class CancelledPluginMessage implements Message {
    private final SimpleSidecarPlugin plugin;

    private CancelledPluginMessage(SimpleSidecarPlugin plugin) {
        this.plugin = plugin;
    }

    public void dispatch() throws InterruptedException {
        if (plugin.getTransferHandler() != null) {
            plugin.getTransferHandler().onTransferCancelled();
        }
    }

    public String toString() {
        return "TransferCancelled";
    }

    /**
     * Construction requires a SimplePluginAccessTag; the tag is not stored.
     */
    public CancelledPluginMessage(SimpleSidecarPlugin plugin, SimplePluginAccessTag tag) {
        this(plugin);
    }
}
