package sidecar;

/**
 * NoOpClientListener - client listener that does nothing.
 */
public class NoOpClientListener implements ClientListener
{
   /**
    * Ignores every callback, for places that need a non-null listener.
    */
   public void onReady()
   {
   }

   public void onClosed()
   {
   }

   public void onEvent(String message)
   {
   }
}
