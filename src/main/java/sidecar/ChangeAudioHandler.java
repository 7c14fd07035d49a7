package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * ChangeAudioHandler - asks the plugin to change to the audio stream of the "stream" header.
 */
public class ChangeAudioHandler extends ClientHandler
{
    public ChangeAudioHandler(SidecarController controller, SidecarClient client)
    {
        super(controller, client);
    }

    public String getCommandName()
    {
        return "changeAudio";
    }

    public void handleCommand(SidecarCommand command)
    {
        client.changeAudio(Integer.parseInt(command.getHeader("stream")));
        reply(command, new SidecarResponse(200));
    }
}
