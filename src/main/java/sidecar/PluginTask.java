/*
 * Interface for tasks that take no arguments and return no result, such as the plugin start,
 * reset, close and cancel tasks.
 */
package sidecar;

public interface PluginTask {
    public void run();
}
