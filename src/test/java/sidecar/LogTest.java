/*
 * Checks that Log calls onReady when enabled, passes each line to its output in order, and formats
 * errors as "message: exception" with stack frames only when asked.
 */
package sidecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LogTest
{
    @Test
    public void writesEachLineToTheOutputAndTheStackTraceOnlyWhenAsked()
    {
        final List lines = new ArrayList();
        // A one-element array lets the anonymous listener record the onReady call.
        final boolean[] ready = new boolean[1];
        Log.setOutput(new NoOpClientListener()
        {
            public void onReady()
            {
                ready[0] = true;
            }

            public void onEvent(String line)
            {
                lines.add(line);
            }
        });
        Log.enable();
        Log.log("one");
        Log.info("two");
        Exception failure = new Exception("bad");
        Log.error("short", failure, false);
        Log.error("long", failure, true);

        assertTrue(ready[0]);
        assertEquals("one", lines.get(0));
        assertEquals("two", lines.get(1));
        assertEquals("short: java.lang.Exception: bad", lines.get(2));
        // The absence of "\tat " frames shows that false leaves out the stack trace, while true
        // appends frames naming this test class.
        assertFalse(((String) lines.get(2)).contains("\tat "));
        assertTrue(((String) lines.get(3)).startsWith("long: java.lang.Exception: bad"));
        assertTrue(((String) lines.get(3)).contains("\tat sidecar.LogTest."));
    }
}
