package sidecar;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

/**
 * PlaybackEventHandler - passes the playback control's mark and play item events on to
 * PlayerManager.
 */
class PlaybackEventHandler implements PlaybackListener
{
    PlaybackEventHandler(ListenerMarker marker)
    {
    }

    public void markReached(PlaybackMarkEvent event)
    {
        PlayerManager.dispatchMarkEvent(event);
    }

    public void playItemReached(PlaybackPlayItemEvent event)
    {
        PlayerManager.dispatchPlayItemEvent(event);
    }
}
