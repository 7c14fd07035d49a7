/*
 * Plugin-queue message that asks the file transfer handler, if one is set, to jump to the file
 * transfer menu. It then marks the snap as done on the queue and wakes every thread waiting on the
 * queue's shared lock.
 */
package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

public class SnapToFileTransferMenuMessage implements Message {
    private final SidecarPluginMessageQueue queue;

    private SnapToFileTransferMenuMessage(SidecarPluginMessageQueue queue) {
        this.queue = queue;
    }

    public void dispatch() throws InterruptedException {
        if (queue.getFileTransferHandler() != null) {
            queue.getFileTransferHandler().snapToFileTransferMenu();
        }
        // The flag is set and notifyAll is called while holding the lock, so a waiter that checks
        // the flag under the same lock cannot miss the signal. The signal goes out even when there
        // is no handler, so waiters are released in every case.
        synchronized (SidecarPluginMessageQueue.getLock()) {
            Log.info("SnapToFileTransferMenuMessage dispatched. Signalling all waiting threads.");
            SidecarPluginMessageQueue.setSnapDone(queue, true);
            SidecarPluginMessageQueue.getLock().notifyAll();
        }
    }

    public String toString() {
        return "SnapToFileTransferMenu";
    }

    public SnapToFileTransferMenuMessage(SidecarPluginMessageQueue queue, QueueAccessTag tag) {
        this(queue);
    }
}
