/*
 * Answers the "togglePaused" command by switching the player between paused and playing, then
 * replying 200 once the player call has returned.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * TogglePausedHandler - pauses the player when it is playing at any rate, else plays it.
 */
public class TogglePausedHandler extends ClientHandler
{
    public TogglePausedHandler(SidecarController controller, SidecarClient client)
    {
        super(controller, client);
    }

    public String getCommandName()
    {
        return "togglePaused";
    }

    public void handleCommand(SidecarCommand command)
    {
        // Any non-zero rate, negative or above 1 included, counts as playing; only a rate of
        // exactly 0 is treated as paused, so play() resumes it.
        if (PlayerManager.getRate() != 0)
            PlayerManager.pause();
        else
            PlayerManager.play();
        reply(command, new SidecarResponse(200));
    }
}
