/*
 * Task that, when run, passes the stored handler to PluginHandler's static cancel method.
 */
package sidecar;

class PluginCancelTask implements PluginTask {
    private final PluginHandler plugin;

    PluginCancelTask(PluginHandler plugin) {
        this.plugin = plugin;
    }

    public void run() {
        PluginHandler.cancel(plugin);
    }
}
