package sidecar;

import com.lormevio.bluray.sidecar.CommandHandler;
import com.lormevio.bluray.sidecar.SidecarCommand;

/**
 * PluginController - what the player event listener and the playlist tracker need of the
 * controller.
 */
public interface PluginController
{
    public void refreshMenu();

    public void dispatchCommand(CommandHandler handler, SidecarCommand command);
}
