package sidecar;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;

/**
 * ControllerEventHandler - passes every controller event of the player on to PlayerManager.
 */
class ControllerEventHandler implements ControllerListener
{
    ControllerEventHandler(ListenerMarker marker)
    {
    }

    public void controllerUpdate(ControllerEvent event)
    {
        PlayerManager.dispatchControllerEvent(event);
    }
}
