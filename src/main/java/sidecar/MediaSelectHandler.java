package sidecar;

import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

/**
 * MediaSelectHandler - a completed media selection may have changed the audio or subtitle
 * stream, so PlayerManager polls the track state. The event's content is unused.
 */
class MediaSelectHandler implements MediaSelectListener
{
    MediaSelectHandler(ListenerMarker marker)
    {
    }

    public void selectionComplete(MediaSelectEvent event)
    {
        PlayerManager.pollTrackState();
    }
}
