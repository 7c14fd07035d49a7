package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * StartMovieHandler - asks the plugin to run the movie named by the "movie" header.
 */
public class StartMovieHandler extends ClientHandler
{
    public StartMovieHandler(SidecarController controller, SidecarClient client)
    {
        super(controller, client);
    }

    public String getCommandName()
    {
        return "startMovie";
    }

    public void handleCommand(SidecarCommand command)
    {
        client.execute(command.getHeader("movie"));
        reply(command, new SidecarResponse(200));
    }
}
