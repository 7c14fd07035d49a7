package sidecar;

/**
 * ClientSetup - one-time setup of the client side; there is nothing to prepare.
 */
public class ClientSetup
{
    public static void init()
    {
    }
}
