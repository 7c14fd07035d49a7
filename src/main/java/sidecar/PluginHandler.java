package sidecar;

/**
 * PluginHandler - the plugin's steps on its SidecarController, run by the Plugin*Task classes:
 * start registers the client, reset resets the connection, close shuts the controller down and
 * cancel cancels the file transfer.
 */
class PluginHandler
{
    private final SidecarController controller;

    PluginHandler(SidecarController controller)
    {
        this.controller = controller;
    }

    static void start(PluginHandler handler)
    {
        handler.controller.registerClient();
    }

    static void reset(PluginHandler handler)
    {
        handler.controller.resetConnection();
    }

    static void close(PluginHandler handler)
    {
        handler.controller.shutdown();
    }

    static void cancel(PluginHandler handler)
    {
        handler.controller.cancelFileTransfer();
    }
}
