/*
 * Checks that MessageDispatcher runs work on a thread of its own, named from its constructor
 * argument. Posted messages run in the order they were posted, a scheduled message runs right
 * after them, and a delayed one waits for its delay. Nothing runs while dispatch is paused. A
 * delivery that throws is logged and ends the thread, yet onThreadEnded or tearDown still runs.
 * Record is both an Action and a ScheduledMessage, and it appends "name@thread" to the shared
 * events list that awaitEvents waits on.
 */
package sidecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessageDispatcherTest
{
    /**
     * Deliveries add to this list on the dispatcher thread while the test thread reads it, so
     * every add, wait and notify holds this one monitor.
     */
    private final List events = new ArrayList();

    private class Record implements Action, ScheduledMessage
    {
        private final String name;

        Record(String name)
        {
            this.name = name;
        }

        public void deliver()
        {
            run();
        }

        public void run()
        {
            synchronized (events)
            {
                events.add(name + "@" + Thread.currentThread().getName());
                events.notifyAll();
            }
        }
    }

    /**
     * Returns quietly once the count is reached or five seconds pass; on a timeout, the assertion
     * that follows fails and shows the list as it then stood.
     */
    private void awaitEvents(int count) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 5000;
        synchronized (events)
        {
            while (events.size() < count && System.currentTimeMillis() < end)
                events.wait(50);
        }
    }

    @Test
    public void runsPostedActionsInOrderAndScheduledTasksWhenDueButNoneWhilePaused() throws Exception
    {
        MessageDispatcher dispatcher = new MessageDispatcher("test");
        dispatcher.postMessage(new Record("first"));
        dispatcher.postMessage(new Record("second"));
        long start = System.currentTimeMillis();
        dispatcher.scheduleDelayed(300, new Record("delayed"));
        dispatcher.schedule(new Record("scheduled"));
        dispatcher.start();
        awaitEvents(3);
        // "scheduled" comes third although it was queued after "delayed", because the 300 ms delay
        // has not yet passed; App[test] is the thread name built from "test".
        assertEquals("[first@App[test], second@App[test], scheduled@App[test]]", events.toString());
        awaitEvents(4);
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals("delayed@App[test]", events.get(3));
        dispatcher.pauseDispatch();
        // The sleeps give the dispatcher thread time to act; after 100 ms the count is still 4, so
        // the message posted while paused stayed queued until resumeDispatch.
        Thread.sleep(20);
        dispatcher.postMessage(new Record("resumed"));
        Thread.sleep(100);
        assertEquals(4, events.size());
        dispatcher.resumeDispatch();
        awaitEvents(5);
        assertEquals("resumed@App[test]", events.get(4));
        dispatcher.stop();
    }

    @Test
    public void actionThatThrowsIsLoggedAndEndsTheThread() throws Exception
    {
        final List lines = new ArrayList();
        Log.setOutput(new NoOpClientListener()
        {
            public void onEvent(String line)
            {
                synchronized (lines)
                {
                    lines.add(line);
                }
            }
        });
        MessageDispatcher dispatcher = new MessageDispatcher("failing")
        {
            public void onThreadEnded()
            {
                new Record("ended").run();
            }
        };
        dispatcher.postMessage(new Action()
        {
            public void deliver()
            {
                throw new IllegalStateException("boom");
            }
        });
        // "never" waits behind the throwing action; the list holding only "ended" shows that the
        // first exception ends the thread and the next message is not delivered.
        dispatcher.postMessage(new Record("never"));
        dispatcher.start();
        awaitEvents(1);
        // The extra 50 ms gives a wrongly delivered "never" time to appear before the list is
        // compared.
        Thread.sleep(50);
        assertEquals("[ended@App[failing]]", events.toString());
        synchronized (lines)
        {
            assertTrue(lines.toString().contains("runDispatcher exception: java.lang.IllegalStateException: boom"));
        }
    }

    @Test
    public void tearDownRunsWhenTheLastDeliveryThrows() throws Exception
    {
        final MessageDispatcher dispatcher = new MessageDispatcher("last")
        {
            public void tearDown()
            {
                new Record("tearDown").run();
            }
        };
        // The outer action runs on the dispatcher thread, queues a throwing action and then stops
        // the dispatcher, so the throwing action is the last delivery; tearDown must run all the
        // same.
        dispatcher.postMessage(() -> {
            dispatcher.postMessage(() -> { throw new IllegalStateException("last"); });
            dispatcher.stop();
        });
        dispatcher.start();
        awaitEvents(1);
        assertEquals("[tearDown@App[last]]", events.toString());
    }
}
