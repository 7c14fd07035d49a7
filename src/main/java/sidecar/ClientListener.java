package sidecar;

/**
 * ClientListener - receives client notifications.
 */
public interface ClientListener
{
    /**
     * Implemented by NoOpClientListener, which ignores all three callbacks.
     */
    public void onReady();
    
    public void onClosed();

    public void onEvent(String message);
}
