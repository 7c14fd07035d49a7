package sidecar;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log - writes each line to the ClientListener set by setOutput (standard output until one is
 * set).
 */
public class Log
{
    private static ClientListener output = new ConsoleLogger();

    public static synchronized void setOutput(ClientListener value)
    {
        output = value;
    }

    /**
     * Tells the output it may open whatever it writes to.
     */
    public static synchronized void enable()
    {
        output.onReady();
    }

    public static synchronized void log(String message)
    {
        output.onEvent(message);
    }

    public static void info(String message)
    {
        log(message);
    }

    /**
     * Logs the message and the throwable, with its stack trace only when trace is true.
     */
    public static void error(String message, Throwable t, boolean trace)
    {
        if (!trace)
        {
            log(message + ": " + t);
            return;
        }
        StringWriter text = new StringWriter();
        t.printStackTrace(new PrintWriter(text));
        log(message + ": " + text);
    }
}
