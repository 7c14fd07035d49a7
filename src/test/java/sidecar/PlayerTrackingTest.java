/*
 * Connects a PlaylistTracker and a PlayerEventListener to PlayerManager around a StandInPlayer,
 * then drives player events and checks which ones reach the controller as commands. The anonymous
 * PluginController counts menu refreshes and collects the dispatched commands, asserting that each
 * one comes from the tracker. Events are forwarded only while register 6 holds the number the
 * player was built with, only between start and end of media, and not after release or after the
 * tracker stops.
 */
package sidecar;

import static org.junit.Assert.*;

import com.lormevio.bluray.sidecar.CommandHandler;
import com.lormevio.bluray.sidecar.SidecarCommand;

import host.StandInPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.media.Control;
import javax.media.Controller;

import org.bluray.media.AudioControl;
import org.bluray.system.RegisterAccess;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Player events from the stand-in player through PlayerManager, PlayerEventListener and
 * PlaylistTracker to the controller, joined as SidecarController joins them.
 */
public class PlayerTrackingTest
{
    private final ArrayList sent = new ArrayList();
    private int refreshes = 0;
    private final PluginController controller = new PluginController()
    {
        public void refreshMenu()
        {
            refreshes++;
        }

        public void dispatchCommand(CommandHandler handler, SidecarCommand command)
        {
            assertSame(tracker, handler);
            sent.add(command);
        }
    };
    /**
     * Declared after controller, but the anonymous controller reads tracker only when
     * dispatchCommand runs, and by then the field is set.
     */
    private final PlaylistTracker tracker = new PlaylistTracker(controller, null);
    private final StandInPlayer player = new StandInPlayer(5);

    @Before
    public void setUp()
    {
        // 5 matches the number given to StandInPlayer; eventsOfAnotherPlaylistAreNotForwarded sets
        // 4 and nothing is forwarded, not even a refresh.
        RegisterAccess.getInstance().setPSR(6, 5);
        PlayerManager.setListener(new PlayerEventListener(controller, tracker));
        PlayerManager.setPlayer(player);
    }

    @After
    public void tearDown()
    {
        // PlayerManager is used through static calls, so its player and listener outlive the test
        // instance unless they are released here.
        PlayerManager.release();
    }

    @Test
    public void eachEventReachesTheDevicesAsACommand()
    {
        player.start();
        // Start brings one menu refresh and end of media brings the second; the events in between
        // bring none, so the count ends at 2.
        assertEquals(1, refreshes);
        player.reachMark(3);
        player.reachPlayItem(2);
        player.changeAngle(4);
        player.setRate(0.5f);
        player.updateDuration(7000L);
        player.starveData();
        player.withdrawResources();
        player.endOfMedia();
        // playlistStarted alone has kind=1; each command after it has kind=2, and only the
        // commands that carry a number show value1.
        assertEquals("[playlistStarted kind=1, markReached value1=3 kind=2, playItemReached value1=2 kind=2,"
                + " angleChanged value1=4 kind=2, rateChanged kind=2, durationUpdate value1=7000 kind=2,"
                + " dataStarved kind=2, resourceWithdrawn kind=2, playlistEnded kind=2]", sent.toString());
        assertEquals(2, refreshes);
    }

    @Test
    public void eventsOfAnotherPlaylistAreNotForwarded()
    {
        RegisterAccess.getInstance().setPSR(6, 4);
        player.start();
        player.reachMark(1);
        player.changeAngle(2);
        player.endOfMedia();
        assertEquals(0, sent.size());
        assertEquals(0, refreshes);
    }

    @Test
    public void streamChangeIsReportedOnceAndOnlyWhilePlaying()
    {
        // The audio selection before start is not reported, the repeated 3 gives one command, and
        // subtitles 5 after end of media is dropped.
        player.selectAudio(2);
        player.start();
        player.selectAudio(3);
        player.selectAudio(3);
        player.selectSubtitles(4, true);
        player.endOfMedia();
        player.selectSubtitles(5, false);
        assertEquals("[playlistStarted kind=1, audioStreamChanged value1=3 kind=2,"
                + " subtitleStreamChanged value1=4 value2=true kind=2, playlistEnded kind=2]", sent.toString());
    }

    @Test
    public void uoMaskTableIsReadOnChangeAndAtStart()
    {
        boolean[] table = { true, false };
        player.start();
        player.setUOMaskTable(table);
        // assertSame shows the player's own array is handed on; after end of media the table reads
        // null, and a new start reads it from the player again.
        assertSame(table, PlayerManager.getUOMaskTable());
        player.endOfMedia();
        assertNull(PlayerManager.getUOMaskTable());
        player.start();
        assertSame(table, PlayerManager.getUOMaskTable());
        player.endOfMedia();
    }

    @Test
    public void nothingArrivesAfterReleaseOrTrackerStop()
    {
        // Only the mark reached before release arrives; after release the state falls back to
        // Unrealized, and no later event or refresh comes through.
        player.reachMark(1);
        PlayerManager.release();
        assertEquals(Controller.Unrealized, PlayerManager.getState());
        player.start();
        player.reachMark(2);
        player.changeAngle(2);
        player.selectAudio(4);
        player.endOfMedia();
        assertEquals("[markReached value1=1 kind=2]", sent.toString());
        assertEquals(0, refreshes);

        // Setting the player again does not help once the tracker is stopped; mark 3 stays out and
        // the count stays at 1.
        PlayerManager.setPlayer(player);
        tracker.stop();
        player.reachMark(3);
        assertEquals(1, sent.size());
    }

    @Test
    public void nextPlayersBaseAudioControlIsBound()
    {
        PlayerManager.release();
        // The proxy AudioControl answers getCurrentStreamNumber with 7 and null for any other
        // method; getCurrentAudio returning 7 shows the control is taken from the new player's
        // getControls.
        Control base = (Control) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AudioControl.class},
                (p, m, a) -> m.getName().equals("getCurrentStreamNumber") ? 7 : null);
        PlayerManager.setPlayer(new StandInPlayer(5)
        {
            public Control[] getControls() { return new Control[] {base}; }
        });
        assertEquals(7, PlayerManager.getCurrentAudio());
    }
}
