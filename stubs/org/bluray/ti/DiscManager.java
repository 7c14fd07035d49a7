/*
 * Stand-in for the Blu-ray player's disc manager: the project's own code for tests and runs. The
 * current disc is the id the host sets; none until then.
 */
package org.bluray.ti;

public class DiscManager
{
    private static final DiscManager instance = new DiscManager();

    private Disc currentDisc;

    public static DiscManager getDiscManager()
    {
        return instance;
    }

    public synchronized Disc getCurrentDisc()
    {
        return currentDisc;
    }

    public synchronized void setCurrentDisc(final String id)
    {
        currentDisc = new Disc()
        {
            public String getId()
            {
                return id;
            }
        };
    }
}
