package sidecar;

/**
 * MessagePoster - accepts actions to be dispatched.
 */
public interface MessagePoster
{
   /**
    * SidecarController's private postMessage has this shape and hands the action to its
    * dispatcher.
    */
   public void postMessage(Action message);
}
