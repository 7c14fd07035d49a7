/*
 * Runs posted Action messages and scheduled tasks on one low-priority worker thread. Other threads
 * call postMessage, which appends to a locked queue. The worker repeatedly swaps that queue with a
 * private pending list, delivers each action in post order, runs due scheduler tasks, calls onIdle
 * and sleeps about a millisecond. pauseDispatch and resumeDispatch hold the loop between passes.
 * stop sets a flag and interrupts the thread, so the loop exits, delivers what was still queued
 * and runs tearDown and onThreadEnded.
 */
package sidecar;

import java.util.ArrayList;

public class MessageDispatcher implements Runnable, SidecarListener
{
    private String name;
    private Thread thread;
    /**
     * Receives posts from any thread and is only touched while holding this object's lock.
     */
    private ArrayList queue;
    /**
     * Worker-only list holding the swapped-out batch while it is delivered; it is created lazily
     * on the first swap.
     */
    private ArrayList pending;
    private Scheduler scheduler;
    /**
     * Volatile so the worker sees the write made by stop without taking the lock.
     */
    private volatile boolean stopped;
    private boolean paused;

    public MessageDispatcher(String name)
    {
        synchronized (this)
        {
            this.name = name;
            this.queue = new ArrayList();
            this.scheduler = new Scheduler(this);
            this.stopped = false;
            this.paused = false;
        }
    }

    public void start()
    {
        // A second start while a thread is held does nothing.
        if (thread != null)
            return;

        thread = createThread();
        thread.start();
    }

    public void stop()
    {
        if (thread == null)
            return;

        // The flag is set before the interrupt, so when the interrupt breaks a sleep or a pause
        // wait, dispatchLoop's finally block sees stopped and delivers the remaining queue.
        stopped = true;
        thread.interrupt();
        thread = null;
    }

    public void run()
    {
        try
        {
            Log.info("start run");
            dispatchLoop();
        }
        finally
        {
            Log.info("end run");
        }
    }

    /**
     * Runs setUp and then the loop. However they end, the finally block drains the queue only if
     * stop was requested, then calls tearDown and onThreadEnded, each guarded so that one failure
     * does not skip the next.
     */
    public void dispatchLoop()
    {
        Log.info("runDispatcher");

        try
        {
            setUp();
            processLoop();
        }
        catch (InterruptedException e)
        {
            // This is where the interrupt from stop normally lands.
            Log.error("runDispatcher interrupted", e, false);
        }
        catch (Throwable e)
        {
            Log.error("runDispatcher exception", e, true);
        }
        finally
        {
            try
            {
                // Actions posted before stop are still delivered, so a shutdown's last messages
                // reach their targets.
                if (stopped)
                    swapQueues();
            }
            catch (Throwable e)
            {
                Log.error("last delivery exception", e, true);
            }
            try
            {
                tearDown();
            }
            catch (Throwable e)
            {
                Log.error("tearDown exception", e, true);
            }
            // onThreadEnded runs even when tearDown has thrown.
            onThreadEnded();
        }
    }

    public void setUp() throws InterruptedException
    {
        Log.info("setUp");
    }

    public void processLoop() throws InterruptedException
    {
        while (!stopped)
        {
            processOnce();
        }
    }

    public void processOnce() throws InterruptedException
    {
        // While paused nothing is delivered or run; stop's interrupt ends the wait.
        synchronized (this)
        {
            while (paused)
                wait();
        }
        swapQueues();
        pollScheduler();
        onIdle();
        // The sleep yields the CPU between passes and is the usual place where stop's interrupt
        // arrives.
        Thread.sleep(1);
    }

    public void swapQueues() throws InterruptedException
    {
        if (pending == null)
        {
            pending = new ArrayList();
        }

        // Only the reference swap is locked, so posters are not blocked during delivery, and
        // actions posted meanwhile wait for the next pass. For example, with A and B queued, the
        // swap moves them to pending and leaves an empty list for new posts.
        synchronized (this)
        {
            ArrayList tmp = pending;
            pending = queue;
            queue = tmp;
        }

        final int size = pending.size();
        for (int i = 0; i < size; i++)
        {
            // An exception from an action leaves swapQueues before the clear and ends the dispatch
            // loop.
            handleMessage((Action)pending.get(i));
        }

        // Clearing lets this list serve as the empty queue on the next swap.
        pending.clear();
    }

    protected void handleMessage(Action message) throws InterruptedException
    {
        message.deliver();
    }

    public void pollScheduler()
    {
        scheduler.runDue();
    }

    public void onIdle() throws InterruptedException
    {
    }

    /**
     * May be called from any thread; the action runs on the worker thread during a later pass.
     */
    public void postMessage(Action message)
    {
        synchronized (this)
        {
            queue.add(message);
        }
    }

    public void tearDown()
    {
        Log.info("tearDown");
    }

    public void onThreadEnded()
    {
        Log.info("onThreadEnded");
    }

    private Thread createThread()
    {
        Thread t = new Thread(this, "App[" + name + "]");
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }

    public void scheduleDelayed(long delay, ScheduledTask task)
    {
        scheduler.scheduleDelayed(delay, task);
    }

    public void schedule(ScheduledTask task)
    {
        scheduler.schedule(task);
    }

    public void pauseDispatch()
    {
        synchronized (this)
        {
            paused = true;
        }
    }

    public void resumeDispatch()
    {
        synchronized (this)
        {
            paused = false;
            // Wakes the worker blocked in processOnce's wait.
            this.notifyAll();
        }
    }
}
