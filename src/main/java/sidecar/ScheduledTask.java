package sidecar;

/**
 * ScheduledTask - work a MessageDispatcher runs on its thread when it is due.
 */
public interface ScheduledTask
{
    public void run();
}
