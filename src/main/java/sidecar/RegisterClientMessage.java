/*
 * An action that, when delivered by the dispatcher, tells its controller to connect the sidecar
 * host's service through the controller's static accessor.
 */
package sidecar;

/**
 * RegisterClientMessage - action posted when the client is registered.
 */
class RegisterClientMessage implements Action
{
   private final SidecarController controller;

   private RegisterClientMessage(SidecarController aController)
   {
      controller = aController;
   }
   
   public void deliver() throws InterruptedException
   {
      SidecarController.connectServiceFor(controller);
   }

   public String toString()
   {
      return "registerClient";
   }

   /**
    * Package-level constructor; the marker argument is not stored.
    */
   RegisterClientMessage(SidecarController aController, DispatchMarker marker)
   {
      this(aController);
   }
}
