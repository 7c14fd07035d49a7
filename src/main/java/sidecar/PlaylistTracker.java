package sidecar;

import com.lormevio.bluray.sidecar.CommandHandler;
import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarPlugin;

/**
 * PlaylistTracker - sends each player event to the devices as a command named after the event.
 * The event's values travel as the headers "value1", "value2", ... and its kind as "kind".
 */
public class PlaylistTracker implements CommandHandler
{
    private PluginController controller;
    private SidecarPlugin plugin;
    private boolean stopped = false;

    public PlaylistTracker(PluginController controller, SidecarPlugin plugin)
    {
        this.controller = controller;
        this.plugin = plugin;
    }

    /**
     * Sends the event through the controller with this tracker as its source. After stop or
     * dispose the event is dropped.
     * @param name event name, used as the command name
     * @param values the event's values, or null when it has none
     * @param kind 1 for a playlist start, 2 for every other event
     */
    public synchronized void notifyEvent(String name, Object[] values, int kind)
    {
        if (stopped || controller == null)
            return;

        SidecarCommand command = new SidecarCommand();
        command.setName(name);
        for (int i = 0; values != null && i < values.length; i++)
        {
            command.setHeader("value" + (i + 1), String.valueOf(values[i]));
        }
        command.setHeader("kind", kind);

        controller.dispatchCommand(this, command);
    }

    /**
     * Ends the forwarding of events.
     */
    public synchronized void stop()
    {
        stopped = true;
    }

    public synchronized void dispose()
    {
        controller = null;
        plugin = null;
    }

    /**
     * The tracker is registered for no command; whatever reaches it is only logged.
     */
    public void handleCommand(SidecarCommand command)
    {
        Log.log("PlaylistTracker: command " + command);
    }

    /**
     * The devices' replies to the events need no action.
     */
    public void handleResponse(SidecarCommand command, SidecarResponse response)
    {
        Log.log("PlaylistTracker: response " + response + " to " + command);
    }
}
