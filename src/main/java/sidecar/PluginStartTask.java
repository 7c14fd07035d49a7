/*
 * Task that, when run, passes the stored handler to PluginHandler's static start method.
 */
package sidecar;

class PluginStartTask implements PluginTask {
    private final PluginHandler plugin;

    PluginStartTask(PluginHandler plugin) {
        this.plugin = plugin;
    }

    public void run() {
        PluginHandler.start(plugin);
    }
}
