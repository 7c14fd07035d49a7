/*
 * Stand-in for the Blu-ray player's register access: the project's own code for tests and runs.
 * The player status registers hold what the host sets, 0 until then.
 */
package org.bluray.system;

public class RegisterAccess
{
    private static final RegisterAccess instance = new RegisterAccess();

    private final int[] psr = new int[128];

    public static RegisterAccess getInstance()
    {
        return instance;
    }

    public synchronized int getPSR(int number)
    {
        return psr[number];
    }

    public synchronized void setPSR(int number, int value)
    {
        psr[number] = value;
    }
}
