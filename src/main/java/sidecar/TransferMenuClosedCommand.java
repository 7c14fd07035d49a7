package sidecar;

/**
 * Plugin command named "transferMenuClosed": the disc's file transfer menu was closed.
 */
public class TransferMenuClosedCommand extends PluginCommand
{
    public TransferMenuClosedCommand()
    {
        super("transferMenuClosed");
    }
}
