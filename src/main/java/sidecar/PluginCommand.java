package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;

/**
 * PluginCommand - a command the disc sends to the devices on the plugin's behalf.
 */
public class PluginCommand extends SidecarCommand
{
    public PluginCommand(String name)
    {
        super();

        setName(name);
    }
}
