/*
 * Stand-in for the Blu-ray player's log of the BD-J classes: the project's own code for tests and
 * runs. The player's log is native and takes over standard output; this one writes warnings and
 * errors to standard error and leaves the streams alone.
 */
package org.videolan;

public class Logger
{
    private final String name;

    private Logger(String name)
    {
        this.name = name;
    }

    public static Logger getLogger(String name)
    {
        return new Logger(name);
    }

    public void trace(String message)
    {
    }

    public void info(String message)
    {
    }

    public void warning(String message)
    {
        System.err.println(name + ": " + message);
    }

    public void error(String message)
    {
        System.err.println(name + ": " + message);
    }

    public void unimplemented()
    {
    }

    public void unimplemented(String function)
    {
    }

    public static void unimplemented(String className, String function)
    {
    }

    public static String dumpStack()
    {
        return "";
    }

    public static String dumpStack(Throwable t)
    {
        return String.valueOf(t);
    }
}
