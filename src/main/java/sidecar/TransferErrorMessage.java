/*
 * Plugin-queue message that, when dispatched, passes a stored transfer error to the queue's file
 * transfer handler, and does nothing if there is no handler.
 */
package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

public class TransferErrorMessage implements Message {
    private final SidecarPluginMessageQueue queue;
    private Throwable error;

    public TransferErrorMessage(SidecarPluginMessageQueue queue, Throwable error) {
        this.queue = queue;
        this.error = error;
    }

    public void dispatch() throws InterruptedException {
        if (queue.getFileTransferHandler() != null) {
            queue.getFileTransferHandler().onTransferError(error);
        }
    }

    public String toString() {
        // Example: an error whose message is "disk full" prints as "TransferError disk full", and
        // an error with a null message prints as "TransferError null".
        return new StringBuffer().append("TransferError ").append(error.getMessage()).toString();
    }
}
