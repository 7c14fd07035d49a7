package sidecar;

/**
 * ScheduledMessage - a message the controller sends through its dispatcher's scheduler.
 */
public interface ScheduledMessage extends ScheduledTask
{
}
