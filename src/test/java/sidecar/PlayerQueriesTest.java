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
        assertEquals(Controller.Unrealized, PlayerManager.getState2());
        assertEquals(0L, PlayerManager.getMediaTime2());
        assertEquals(1.0f, PlayerManager.getRate2(), 0f);
        assertEquals(1.0f, PlayerManager.setRate2(0.0f), 0f);
        assertEquals(0L, PlayerManager.getDuration2());
        assertEquals(0, PlayerManager.getCurrentAudio2());
        assertEquals(0, PlayerManager.getCurrentSubtitle2());
        assertFalse(PlayerManager.isSubtitleOn());
        assertEquals(1.0f, PlayerManager.getPrimaryAudioLevel(), 0f);
        assertEquals(0.0f, PlayerManager.getSecondaryAudioLevel(), 0f);
        assertTrue(PlayerManager.isSecondaryAudioMuted());
    }
}
