package sidecar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A session with its tracks, refreshed by the RefreshTask that claims it. The track map is
 * guarded by the session lock.
 */
public class Session
{
    private RefreshState state = RefreshState.INITIAL;
    private RefreshTask refreshTask;
    private final Map tracks = new LinkedHashMap();
    private final Output output = new Output();
    private final ArrayList sent = new ArrayList();
    private int errors;
    private boolean finished;

    /**
     * Writes the session and its tracks into packets.
     */
    public class Output
    {
        /**
         * Writes the session into the packet; the session's entry carries no more than itself,
         * whether or not it is the last.
         */
        public void write(Packet packet, boolean last)
        {
            packet.add(Session.this);
        }
    }

    public synchronized RefreshState getState()
    {
        return state;
    }

    public synchronized RefreshTask getRefreshTask()
    {
        return refreshTask;
    }

    public synchronized void setRefreshTask(RefreshTask task)
    {
        refreshTask = task;
    }

    /**
     * @return the tracks by key; callers hold the session lock while using it.
     */
    public Map getTracks()
    {
        return tracks;
    }

    public Output getOutput()
    {
        return output;
    }

    /**
     * Starts the next cycle: the session moves to the following state.
     */
    public synchronized void startCycle()
    {
        state = state.next();
    }

    /**
     * Delivers the packet: it is queued on the sent packets of the session.
     */
    public synchronized void send(Packet packet)
    {
        sent.add(packet);
    }

    /**
     * @return the packets sent so far, in order.
     */
    public synchronized List getSent()
    {
        return Collections.unmodifiableList(new ArrayList(sent));
    }

    /** Records a failed refresh. */
    public synchronized void onError()
    {
        errors++;
    }

    /** Records the end of the refresh. */
    public synchronized void onFinished()
    {
        finished = true;
    }

    public synchronized int getErrorCount()
    {
        return errors;
    }

    public synchronized boolean isFinished()
    {
        return finished;
    }
}
