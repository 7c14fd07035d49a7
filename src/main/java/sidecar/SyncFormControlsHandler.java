package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * SyncFormControlsHandler - replies with the player's state: its controller state, media time in
 * nanoseconds, rate, and current audio and subtitle streams. The plugin, registered after this
 * handler, then receives the command too.
 */
public class SyncFormControlsHandler extends ClientHandler
{
    public SyncFormControlsHandler(SidecarController controller, SidecarClient client)
    {
        super(controller, client);
    }

    public String getCommandName()
    {
        return "syncFormControls";
    }

    public void handleCommand(SidecarCommand command)
    {
        SidecarResponse response = new SidecarResponse(200);
        response.setHeader("state", String.valueOf(PlayerManager.getState()));
        response.setHeader("mediaTime", String.valueOf(PlayerManager.getMediaTime()));
        response.setHeader("rate", String.valueOf(PlayerManager.getRate()));
        response.setHeader("audio", String.valueOf(PlayerManager.getCurrentAudio()));
        response.setHeader("subtitle", String.valueOf(PlayerManager.getCurrentSubtitle()));
        reply(command, response);
    }
}
