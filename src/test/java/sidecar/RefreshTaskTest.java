/*
 * Checks how RefreshTask claims a Session and its SessionTracks, sends one packet per run and
 * releases its claims. A new task takes only the items still in their initial state and leaves the
 * others with their current owner. Each run sends one packet holding the session and the owned
 * tracks still taking part, and moves them to REFRESH. Once the task's state turns inactive, the
 * session is finished and claims are cleared. cancel releases only what the task itself holds, and
 * a run that throws counts an error and still advances the state.
 */
package sidecar;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class RefreshTaskTest
{
    private final Session session = new Session();
    private final SessionTrack track = new SessionTrack();
    private final SessionTrack other = new SessionTrack();

    private void addTracks()
    {
        session.getTracks().put("a", track);
        session.getTracks().put("b", other);
    }

    @Test
    public void claimsOnlyWhatIsInitial()
    {
        RefreshTask old = new RefreshTask(session);
        addTracks();
        // other already has the old task and leaves its initial state through startPeriod, and the
        // session leaves through startCycle, so the new task takes only track.
        other.setRefreshTask(old);
        other.startPeriod();
        session.startCycle();
        RefreshTask task = new RefreshTask(session);
        assertSame(old, session.getRefreshTask());
        assertSame(task, track.getRefreshTask());
        assertSame(old, other.getRefreshTask());
    }

    @Test
    public void runSendsOnePacketWithOwnedTracksInItsState()
    {
        SessionTrack later = new SessionTrack();
        later.startPeriod();
        addTracks();
        session.getTracks().put("c", later);
        RefreshTask task = new RefreshTask(session);
        // later is owned by the task but was moved on by startPeriod, so the packet leaves it out;
        // other is released here and is left out too, which leaves the entries as session and then
        // track.
        later.setRefreshTask(task);
        other.setRefreshTask(null);
        task.run();
        assertEquals(1, session.getSent().size());
        Packet p = (Packet) session.getSent().get(0);
        assertEquals(0x8400, p.getType());
        assertEquals(Arrays.asList(session, track), p.getEntries());
        assertEquals(RefreshState.REFRESH, session.getState());
        assertEquals(RefreshState.REFRESH, track.getState());
    }

    @Test
    public void finishesAndReleasesWhenStateTurnsInactive()
    {
        addTracks();
        RefreshTask task = new RefreshTask(session);
        // The test reads the state field directly; three runs happen before it turns inactive,
        // each sending one packet, and track ends in DONE.
        while (task.state.isActive())
            task.run();
        assertEquals(3, session.getSent().size());
        assertTrue(session.isFinished());
        assertNull(session.getRefreshTask());
        assertNull(track.getRefreshTask());
        assertEquals(RefreshState.DONE, track.getState());
    }

    @Test
    public void cancelReleasesOnlyOwnClaims()
    {
        addTracks();
        RefreshTask task = new RefreshTask(session);
        RefreshTask next = new RefreshTask(session);
        track.setRefreshTask(task);
        task.cancel();
        assertNull(track.getRefreshTask());
        assertSame(next, other.getRefreshTask());
        assertSame(next, session.getRefreshTask());
    }

    @Test
    public void failingRunReportsErrorAndAdvances()
    {
        // getOutput throws on every call, so run cannot send; the expected outcome is one error
        // counted, no packet, the state moved to REFRESH and the session not finished.
        Session failing = new Session()
        {
            public Output getOutput()
            {
                throw new IllegalStateException("test failure");
            }
        };
        RefreshTask task = new RefreshTask(failing);
        task.run();
        assertEquals(1, failing.getErrorCount());
        assertTrue(failing.getSent().isEmpty());
        assertEquals(RefreshState.REFRESH, task.state);
        assertFalse(failing.isFinished());
    }
}
