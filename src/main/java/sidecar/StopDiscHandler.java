package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * StopDiscHandler - stops the disc through the controller. The reply is posted first, so it is
 * routed before the client is removed.
 */
public class StopDiscHandler extends ClientHandler
{
    public StopDiscHandler(SidecarController controller, SidecarClient client)
    {
        super(controller, client);
    }

    public String getCommandName()
    {
        return "stopDisc";
    }

    public void handleCommand(SidecarCommand command)
    {
        reply(command, new SidecarResponse(200));
        controller.stopDisc();
    }
}
