package sidecar;

import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * Tells the registered client whether a device is connected.
 */
public class DeviceConnectedAction implements Action {
    private final ServiceXlet service;
    private boolean connected;

    public DeviceConnectedAction(ServiceXlet service, boolean connected) {
        this.service = service;
        this.connected = connected;
    }

    /**
     * The client is read when the action runs; with none set the action does nothing. Client
     * failures are logged, so the queue keeps running.
     */
    public void deliver() throws InterruptedException {
        try {
            RemoteClient client = ServiceXlet.getClient(service);
            if (client != null) {
                client.setDeviceConnected(connected);
            }
        } catch (Exception x) {
            Log.error("Exception Notifying Client of Device Connection", x, true);
        }
    }

    public String toString() {
        return "DeviceConnectedAction " + connected;
    }
}
