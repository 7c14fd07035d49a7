package sidecar;

/**
 * Action - a unit of work posted to a MessageDispatcher and delivered on its thread.
 */
public interface Action
{
    public void deliver() throws InterruptedException;
}
