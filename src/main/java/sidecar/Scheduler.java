package sidecar;

import java.util.ArrayList;

/**
 * Scheduler - holds tasks with the time they are due; the dispatcher it is made for runs the due
 * ones on each pass.
 */
public class Scheduler
{
    private final ArrayList tasks = new ArrayList();
    private final ArrayList dueTimes = new ArrayList();

    public Scheduler(MessageDispatcher owner)
    {
    }

    public void schedule(ScheduledTask task)
    {
        scheduleDelayed(0L, task);
    }

    public synchronized void scheduleDelayed(long delay, ScheduledTask task)
    {
        tasks.add(task);
        dueTimes.add(new Long(System.currentTimeMillis() + delay));
    }

    /**
     * Runs, in the order scheduled, the tasks whose time has come, outside the lock so a task may
     * schedule another.
     */
    public void runDue()
    {
        ArrayList due = new ArrayList();
        synchronized (this)
        {
            long now = System.currentTimeMillis();
            for (int i = 0; i < tasks.size(); )
            {
                if (((Long) dueTimes.get(i)).longValue() <= now)
                {
                    due.add(tasks.remove(i));
                    dueTimes.remove(i);
                }
                else
                {
                    i++;
                }
            }
        }
        for (int i = 0; i < due.size(); i++)
        {
            ((ScheduledTask) due.get(i)).run();
        }
    }
}
