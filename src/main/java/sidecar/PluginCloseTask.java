/*
 * Task that, when run, passes the stored handler to PluginHandler's static close method.
 */
package sidecar;

class PluginCloseTask implements PluginTask {
    private final PluginHandler plugin;

    PluginCloseTask(PluginHandler plugin) {
        this.plugin = plugin;
    }

    public void run() {
        PluginHandler.close(plugin);
    }
}
