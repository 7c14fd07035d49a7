package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * ChangeSubtitlesHandler - asks the plugin to change to the subtitle stream of the "stream" header.
 */
public class ChangeSubtitlesHandler extends ClientHandler
{
    public ChangeSubtitlesHandler(SidecarController controller, SidecarClient client)
    {
        super(controller, client);
    }

    public String getCommandName()
    {
        return "changeSubtitles";
    }

    public void handleCommand(SidecarCommand command)
    {
        client.changeSubtitles(Integer.parseInt(command.getHeader("stream")));
        reply(command, new SidecarResponse(200));
    }
}
