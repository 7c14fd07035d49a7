package sidecar;

import com.lormevio.bluray.sidecar.CommandHandler;
import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * ClientHandler - a handler of one device command, acting through the controller or the plugin
 * and replying to the device when the command expects it. After release it handles nothing.
 */
public abstract class ClientHandler implements CommandHandler
{
    protected SidecarController controller;
    protected SidecarClient client;

    protected ClientHandler(SidecarController controller, SidecarClient client)
    {
        this.controller = controller;
        this.client = client;
    }

    /**
     * @return name of the command this handler is registered for
     */
    public abstract String getCommandName();

    /**
     * Drops the controller and the plugin.
     */
    public void release()
    {
        controller = null;
        client = null;
    }

    /**
     * Responses to commands this handler sent; none are expected unless a subclass sends commands.
     */
    public void handleResponse(SidecarCommand command, SidecarResponse response)
    {
    }

    /**
     * Sends the response back when the command expects a reply.
     */
    protected void reply(SidecarCommand command, SidecarResponse response)
    {
        if (command.isReplyExpected())
            controller.replyToCommand(command, response);
    }
}
