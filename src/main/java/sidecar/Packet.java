package sidecar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A packet of a given type collecting the entries (sessions, tracks) written into it.
 */
public class Packet
{
    private final int type;
    private final ArrayList entries = new ArrayList();

    public Packet(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    /**
     * @return the entries written so far, in order.
     */
    public List getEntries()
    {
        return Collections.unmodifiableList(entries);
    }

    void add(Object entry)
    {
        entries.add(entry);
    }
}
