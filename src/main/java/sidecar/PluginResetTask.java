/*
 * Task that, when run, passes the stored handler to PluginHandler's static reset method.
 */
package sidecar;

class PluginResetTask implements PluginTask {
    private final PluginHandler plugin;

    PluginResetTask(PluginHandler plugin) {
        this.plugin = plugin;
    }

    public void run() {
        PluginHandler.reset(plugin);
    }
}
