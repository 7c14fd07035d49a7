/*
 * Relays the two Blu-ray UO mask table events unchanged to their PlayerManager dispatch methods,
 * keeping no state of its own.
 */
package sidecar;

import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;

/**
 * UOMaskTableHandler - passes the UO mask table control's events on to PlayerManager.
 */
class UOMaskTableHandler implements UOMaskTableListener
{
    /**
     * The marker is ignored, so construction has no effect beyond creating the listener.
     */
    UOMaskTableHandler(ListenerMarker marker)
    {
    }

    public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event)
    {
        PlayerManager.dispatchUOMaskTableChanged(event);
    }

    public void receiveUOMaskedEvent(UOMaskedEvent event)
    {
        PlayerManager.dispatchUOMasked(event);
    }
}
