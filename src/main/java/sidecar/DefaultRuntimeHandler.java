package sidecar;

/**
 * DefaultRuntimeHandler - the runtime handler the controller installs.
 */
public class DefaultRuntimeHandler
{
}
