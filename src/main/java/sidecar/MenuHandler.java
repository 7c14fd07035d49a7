package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarPlugin;

import org.bluray.system.RegisterAccess;

/**
 * MenuHandler - tells the devices whether the current title (player register 4) is interactive:
 * in reply to "getMenuState", and as a "menuState" command on each refresh. Both carry the
 * "interactive" header, "true" or "false".
 */
public class MenuHandler extends ClientHandler
{
    public MenuHandler(SidecarController controller, SidecarPlugin plugin)
    {
        super(controller, plugin);
    }

    public String getCommandName()
    {
        return "getMenuState";
    }

    public void handleCommand(SidecarCommand command)
    {
        SidecarResponse response = new SidecarResponse(200);
        response.setHeader("interactive", String.valueOf(isInteractive()));
        reply(command, response);
    }

    /**
     * Sends the current menu state to the devices.
     */
    public void refresh()
    {
        SidecarCommand command = new SidecarCommand();
        command.setName("menuState");
        command.setHeader("interactive", String.valueOf(isInteractive()));
        controller.dispatchCommand(this, command);
    }

    private boolean isInteractive()
    {
        return controller.hasInteractiveTitle(Platform.getRegister(RegisterAccess.PSR_TITLE_NR));
    }
}
