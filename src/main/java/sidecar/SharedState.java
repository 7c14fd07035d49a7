package sidecar;

/**
 * SharedState - one value shared by the client side; the controller clears it at start.
 */
public class SharedState
{
    private static Object value;

    public static synchronized void set(Object newValue)
    {
        value = newValue;
    }
}
