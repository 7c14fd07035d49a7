package sidecar;

import static org.junit.Assert.*;

import host.StandInPlayer;

import javax.media.Controller;

import org.junit.Test;

/**
 * PlayerManager's queries, in a JVM of their own: no control is bound before the player is set.
 */
public class PlayerQueriesTest
{
    @Test
    public void queriesFallBackWithoutControlsAndAnswerFromThem()
    {
        assertEquals(Controller.Unrealized, PlayerManager.getState2());
        assertEquals(0L, PlayerManager.getMediaTime2());
        assertEquals(1.0f, PlayerManager.getRate2(), 0f);
        assertEquals(0L, PlayerManager.getDuration2());
        assertEquals(0, PlayerManager.getCurrentAudio2());
        assertEquals(0, PlayerManager.getCurrentSubtitle2());
        assertFalse(PlayerManager.isSubtitleOn());
        assertEquals(1.0f, PlayerManager.getPrimaryAudioLevel(), 0f);
        assertEquals(0.0f, PlayerManager.getSecondaryAudioLevel(), 0f);
        assertTrue(PlayerManager.isSecondaryAudioMuted());

        StandInPlayer player = new StandInPlayer(5);
        PlayerManager.setPlayer(player);
        player.start();
        assertTrue(PlayerManager.isStarted());
        PlayerManager.setMediaTime2(3000L);
        assertEquals(3000L, PlayerManager.getMediaTime2());
        assertEquals(0.5f, PlayerManager.setRate2(0.5f), 0f);
        PlayerManager.pause();
        assertEquals(0.0f, PlayerManager.getRate2(), 0f);
        assertEquals(0L, PlayerManager.getDuration2());
        player.updateDuration(9000L);
        assertEquals(9000L, PlayerManager.getDuration2());
        player.selectAudio(3);
        player.selectSubtitles(4, true);
        assertEquals(3, PlayerManager.getCurrentAudio2());
        assertEquals(4, PlayerManager.getCurrentSubtitle2());
        assertTrue(PlayerManager.isSubtitleOn());
        assertEquals(0.5f, PlayerManager.setPrimaryAudioLevel2(0.5f), 0f);
        assertEquals(0.5f, PlayerManager.getPrimaryAudioLevel(), 0f);
        assertEquals(0.25f, PlayerManager.setSecondaryAudioLevel2(0.25f), 0f);
        assertEquals(0.25f, PlayerManager.getSecondaryAudioLevel(), 0f);
        assertFalse(PlayerManager.isSecondaryAudioMuted());
    }
}
