/*
 * Implements ClientListener by printing each event message to standard output and ignoring ready
 * and closed notifications.
 */
package sidecar;

public class ConsoleLogger implements ClientListener
{
    public ConsoleLogger()
    {
    }

    public void onReady()
    {
    }

    public void onClosed()
    {
    }

    public void onEvent(String message)
    {
        System.out.println(message);
    }
}
