package sidecar;

/**
 * Plugin command named "transferMenuOpened": the disc's file transfer menu was opened.
 */
public class TransferMenuOpenedCommand extends PluginCommand
{
    public TransferMenuOpenedCommand()
    {
        super("transferMenuOpened");
    }
}
