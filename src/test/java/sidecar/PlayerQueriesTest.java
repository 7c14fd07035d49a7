/*
 * Calls each PlayerManager query before any player has been set and checks the fallback answers:
 * state Unrealized, zero times and stream numbers, rate 1.0, subtitles off, primary level 1.0, and
 * the secondary audio at 0.0 and muted.
 */
package sidecar;

import static org.junit.Assert.*;

import javax.media.Controller;

import org.junit.Test;

/**
 * PlayerManager's queries, in a JVM of their own: no control is bound before the player is set.
 */
public class PlayerQueriesTest
{
    @Test
    public void queriesFallBackWithoutControls()
    {
        assertEquals(Controller.Unrealized, PlayerManager.getState());
        assertEquals(0L, PlayerManager.getMediaTime());
        assertEquals(1.0f, PlayerManager.getRate(), 0f);
        // Asking for rate 0.0 still returns 1.0, so with no control bound the request does not
        // change the rate that is reported.
        assertEquals(1.0f, PlayerManager.setRate(0.0f), 0f);
        assertEquals(0L, PlayerManager.getDuration());
        assertEquals(0, PlayerManager.getCurrentAudio());
        assertEquals(0, PlayerManager.getCurrentSubtitle());
        assertFalse(PlayerManager.isSubtitleOn());
        assertEquals(1.0f, PlayerManager.getPrimaryAudioLevel(), 0f);
        assertEquals(0.0f, PlayerManager.getSecondaryAudioLevel(), 0f);
        assertTrue(PlayerManager.isSecondaryAudioMuted());
    }
}
