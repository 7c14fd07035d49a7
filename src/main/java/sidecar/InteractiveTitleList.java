package sidecar;

import java.util.ArrayList;

/**
 * InteractiveTitleList - the title numbers (Integer) of the disc's interactive titles, as the
 * plugin configures them. Empty until loaded.
 */
public class InteractiveTitleList
{
    private ArrayList titles = new ArrayList();

    /**
     * Replaces the titles with the given ones; null leaves none.
     * @param configs title numbers (Integer)
     */
    public synchronized void load(ArrayList configs)
    {
        titles = (configs == null) ? new ArrayList() : new ArrayList(configs);
    }

    public synchronized ArrayList getTitles()
    {
        return titles;
    }

    public synchronized boolean isInteractive(int title)
    {
        return titles.contains(new Integer(title));
    }
}
