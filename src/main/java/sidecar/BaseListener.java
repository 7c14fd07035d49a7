package sidecar;

/**
 * BaseListener - root type of the sidecar's listeners.
 */
public interface BaseListener
{
}
