package sidecar;

/**
 * A track of a Session, refreshed by the RefreshTask that claims it.
 */
public class SessionTrack
{
    private RefreshState state = RefreshState.INITIAL;
    private RefreshTask refreshTask;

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
     * Starts the next period: the track moves to the following state.
     */
    public synchronized void startPeriod()
    {
        state = state.next();
    }

    /**
     * Writes this track into the packet through the session output.
     * @param lifetime seconds the written entry stays valid
     */
    public synchronized void write(Packet packet, int lifetime, Session.Output output)
    {
        packet.add(this);
    }
}
