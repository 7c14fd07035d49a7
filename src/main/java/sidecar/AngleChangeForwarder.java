/*
 * Receives angle change events from the Blu-ray media layer and passes each one unchanged to
 * PlayerManager's static dispatcher.
 */
package sidecar;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;

class AngleChangeForwarder implements AngleChangeListener
{

   private AngleChangeForwarder()
   {
      super();
   }
   
   public void angleChange(AngleChangeEvent e)
   {
      PlayerManager.dispatchAngleChangeEvent(e);
   }

   AngleChangeForwarder(ListenerMarker marker)
   {
      this();
   }

}
