package sidecar;

/**
 * RuntimeSettings - the controller's runtime limit and handler.
 */
public class RuntimeSettings
{
    private static int limit;
    private static DefaultRuntimeHandler handler;

    public static void setLimit(int value)
    {
        limit = value;
    }

    public static void setHandler(DefaultRuntimeHandler value)
    {
        handler = value;
    }
}
