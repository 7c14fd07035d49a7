/*
 * Reacts to every subtitle status event by asking PlayerManager to poll track state, and ignores
 * the event's contents. Only code holding a PlayerManagerAccessTag can create it.
 */
package sidecar;

import java.util.EventObject;

import org.dvb.media.SubtitleListener;

class SubtitleChangeListener implements SubtitleListener {

    private SubtitleChangeListener() {
    }

    public void subtitleStatusChanged(EventObject event) {
        PlayerManager.pollTrackState();
    }

    SubtitleChangeListener(PlayerManagerAccessTag tag) {
        this();
    }
}
