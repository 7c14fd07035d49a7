/*
 * Turns player callbacks into named events for the playlist tracker. Any numeric or boolean detail
 * is boxed into an argument array, and null is passed when there is none. Playlist start and end
 * also refresh the menu through the plugin controller first. Each event carries a trailing
 * integer: 1 for playlistStarted and 2 for every other event.
 */
package sidecar;

/**
 * PlayerEventListener - forwards player events to the playlist tracker.
 */
public class PlayerEventListener extends PlayerEventAdapter
{
   private PluginController controller;
   private PlaylistTracker playlistTracker;

   public PlayerEventListener(PluginController pluginController,
         PlaylistTracker playlistTracker)
   {
      controller = pluginController;
      this.playlistTracker = playlistTracker;
   }

   public void onPlaylistStarted()
   {
       controller.refreshMenu();
       playlistTracker.notifyEvent("playlistStarted", null, 1);
   }

   public void onPlaylistEnded()
   {
       controller.refreshMenu();
       playlistTracker.notifyEvent("playlistEnded", null, 2);
   }

   public void onPlayItemReached(int playItemID)
   {
       playlistTracker.notifyEvent("playItemReached", new Object[]{ new Integer(playItemID)}, 2);
   }

   public void onMarkReached(int markID)
   {
       playlistTracker.notifyEvent("markReached", new Object[]{ new Integer(markID)}, 2);
   }

   public void onAudioStreamChanged(int streamNumber)
   {
       playlistTracker.notifyEvent("audioStreamChanged", new Object[]{ new Integer(streamNumber)}, 2);
   }

   public void onSubtitleStreamChanged(int streamNumber, boolean showing)
   {
       // Arguments keep the callback order: the stream number first, then Boolean.TRUE or
       // Boolean.FALSE for whether subtitles are showing.
       playlistTracker.notifyEvent("subtitleStreamChanged",
             new Object[]{ new Integer(streamNumber), (showing ? Boolean.TRUE : Boolean.FALSE)}, 2);
   }

   public void onRateChanged()
   {
       playlistTracker.notifyEvent("rateChanged", null, 2);
   }

   public void onAngleChanged(int angleNumber)
   {
       playlistTracker.notifyEvent("angleChanged", new Object[]{ new Integer(angleNumber)}, 2);
   }
   
   public void onDataStarved()
   {
       playlistTracker.notifyEvent("dataStarved", null, 2);
   }

   public void onResourceWithdrawn()
   {
       playlistTracker.notifyEvent("resourceWithdrawn", null, 2);
   }

   public void onDurationUpdate(long duration)
   {
       // The duration is boxed as a Long rather than an Integer, so the tracker receives a
       // different argument type for this event.
       playlistTracker.notifyEvent("durationUpdate", new Object[]{ new Long(duration)}, 2);
   }

}
