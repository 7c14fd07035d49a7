/*
 * Answers the devices' prepareStop command by stopping the playlist tracker it was given and
 * replying with status 200. release drops the tracker after the base class releases its own
 * references.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * PrepareStopHandler - stops the playlist tracker, so no more player events go to the devices.
 */
public class PrepareStopHandler extends ClientHandler
{
    private PlaylistTracker tracker;

    public PrepareStopHandler(SidecarController controller, SidecarClient client, PlaylistTracker tracker)
    {
        super(controller, client);
        this.tracker = tracker;
    }

    public String getCommandName()
    {
        return "prepareStop";
    }

    public void handleCommand(SidecarCommand command)
    {
        // Stopped before replying, so the tracker drops every event notified from here on.
        tracker.stop();
        reply(command, new SidecarResponse(200));
    }

    public void release()
    {
        super.release();
        tracker = null;
    }
}
