package sidecar;

import com.lormevio.bluray.sidecar.CommandHandler;
import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;
import com.lormevio.bluray.sidecar.client.SidecarPlugin;

import java.util.ArrayList;

import javax.media.Player;

/**
 * SidecarController
 * Routes commands and responses between the plugin, the command handlers and the
 * sidecar host, tracks device connection and file transfer state, and forwards
 * player and connection notifications to the plugin.
 */
public class SidecarController implements PluginController
{
   /**
    * Every Action posted by this class ends up in this dispatcher's queue; the ScheduledMessage
    * methods also use it.
    */
   private MessageDispatcher dispatcher; // message dispatcher
   private SidecarHost sidecarHost; // service host
   private SidecarPlugin plugin; // client plugin
   private ClientHandler clientHandlers[]; // client handlers
   private InteractiveTitleList interactiveTitles; // list of interactive titles
   private DiscInfo languageSource; // a source of static language information such as disc's name and menu's language
   private CommandHandlerRegistry commandHandlers; // list of command handlers for received commands
   private PlaylistTracker playlistTracker; // receives events forwarded by PlayerEventListener
   private MenuHandler menuHandler; // menu handler
   /**
    * Written and read only through synchronized methods, so a value set on another thread is
    * visible to readers.
    */
   private boolean deviceConnected; // true if there's a sidecar connection
   private boolean transferCompleted; // true if file transfer is completed on the device side
   /**
    * Read and written only through the private synchronized isTransferActive and
    * setTransferActive.
    */
   private boolean transferActive = false; // true if file transfer is in progress

   /**
    * Sets up logging, the dispatcher, the command handlers, the sidecar host,
    * the playlist tracker and the player event listener, and registers the client handlers.
    * @param plugin SidecarPlugin provided by client
    */
   public SidecarController(SidecarPlugin plugin)
   {
       // initialize logging
       Log.setOutput(SidecarEnvironment.getInstance().createLogOutput(plugin.getContext(), "client.log", false,
             44445));
       Log.enable();

       Log.log("start plugin controller");

       RuntimeSettings.setLimit(300);
       RuntimeSettings.setHandler(new DefaultRuntimeHandler());
       ClientSetup.init();
       SharedState.set(null);

       // Must be assigned before PlaylistTracker and MenuHandler are created below, because both
       // are given this.plugin.
       this.plugin = plugin;

       // messages are queued up and processed one after another
       this.dispatcher = new MessageDispatcher("ClientDispatcher");

       // Must exist before initializeFormControls, which registers every client handler into it.
       this.commandHandlers = new CommandHandlerRegistry(this);
       this.sidecarHost = new XletSidecarHost(plugin.getContext(),
             SidecarEnvironment.getInstance().getHostConfig(), this);

       // track state of the player
       this.playlistTracker = new PlaylistTracker(this, this.plugin);
       // register PlayerEventListener
       PlayerManager.setListener(new PlayerEventListener(this, playlistTracker));

       // list of interactive titles
       this.interactiveTitles = new InteractiveTitleList();

       // static disc name and menu language
       this.languageSource = DiscInfoReader.read();

       // Must run before createClientHandlers. The handler array holds this field, and a null
       // entry would fail in initializeFormControls on getCommandName. The playlist tracker
       // created above is also passed to PrepareStopHandler there.
       this.menuHandler = new MenuHandler(this, this.plugin);

       // list of client handlers
       this.clientHandlers = createClientHandlers(plugin);

       // registers the client handlers and the plugin as command handlers
       initializeFormControls();
   }

   /**
    * Starts the dispatcher, loads the interactive titles and posts the register client message.
    */
   public void registerClient()
   {
       Log.log("SidecarController.registerClient()");

       // Started before anything is posted in this method, so the register message has a running
       // dispatcher.
       startDispatcher();

       // populates interactive titles list
       loadInteractiveTitles();

       // Posted only after the interactive titles are loaded from the plugin's configs.
       sendRegisterClientMessage();
   }

   /**
    * Posts the remove client message.
    */
   public void removeClient()
   {
       Log.log("SidecarController.removeClient()");

       sendRemoveClientMessage();
   }

   /**
    * Removes the client and releases the player, the client handlers, the playlist tracker
    * and the dispatcher.
    */
   public void shutdown()
   {
       // The remove and stop messages are only posted here. The dispatcher is stopped last, after
       // the player, handlers and tracker are released.
       removeClient();

       sendStopMessage();

       PlayerManager.release();
       
       releaseClients();
       // Safe to repeat because the tracker field is nulled after the first release.
       releasePlaylistTracker();

       stopDispatcher();
   }

   public synchronized boolean isDeviceConnected()
   {
       return deviceConnected;
   }

   /**
    * Returns true if a file transfer is in progress.
    * @return - true if a transfer is being made, false otherwise
    */
   public boolean isFileTransferActive()
   {
      return isTransferActive();
   }
   
   /**
    * Posts a message that cancels the file transfer.
    */
   public void cancelFileTransfer()
   {
      // Only posts the cancel request. The transfer flag is cleared later, by onTransferCancelled,
      // onTransferComplete or onTransferError.
      postMessage(new CancelTransferAction(this, null));
   }
   
   /**
    * Notifies the plugin that the file transfer menu has been opened.
    */
   public void onFileTransferMenuOpened()
   {
       // Goes through dispatchCommand, so the plugin acts as the handler of a queued
       // DispatchCommandAction.
       dispatchTypedCommand(plugin, new TransferMenuOpenedCommand());
   }

   /**
    * Notifies the plugin that the file transfer menu has been closed.
    */
   public void onFileTransferMenuClosed()
   {
       dispatchTypedCommand(plugin, new TransferMenuClosedCommand());
   }
   
   /**
    * @return true if the device has completed the file transfer
    */
   public synchronized boolean hasDeviceCompletedFileTransfer()
   {
       return transferCompleted;
   }

   /**
    * Returns whether or not file transfer is supported.
    *
    * @return - true if file transfer is supported, false if it is not.
    */
   public boolean isFileTransferSupported()
   {
      return plugin.isFileTransferSupported();
   }
   
   /**
    * Removes the client and asks the plugin to stop the disc.
    */
   public void stopDisc()
   {
       // Removal is only posted to the queue, while onStopDisc below is called directly on this
       // thread.
       removeClient();
       // The stop title is read twice, once for the log and once for the plugin call.
       Log.log("Disc Stop Requested. Jumping to title " + SidecarEnvironment.getInstance().getStopTitle());
       plugin.onStopDisc(SidecarEnvironment.getInstance().getStopTitle());
   }

   /**
    * Registers a handler for a command. Null or empty names are ignored.
    * @param name name of the command
    * @param handler handler of that command
    */
   public void registerCommandHandler(String name, CommandHandler handler)
   {
       // A null or empty name is skipped silently. The handler itself is not checked.
       if (name != null && !name.equals(""))
       {
           Log.log("register command handler: " + name);
           commandHandlers.register(name, handler);
       }
   }

   /**
    * Same rule as registration: a null or empty name is ignored.
    */
   public void unregisterCommandHandler(String name)
   {
       if (name != null && !name.equals(""))
       {
           Log.log("unregister command handler: " + name);
           commandHandlers.unregister(name);
       }
   }
   
   /**
    * Always true for this controller.
    */
   public boolean isSidecarEnabled()
   {
       return true;
   }

   /**
    * Put provided event into a dispatcher queue which will dispatch it after delay.
    * @param eventDelay delay before the message is dispatched
    * @param msg message to dispatch
    */
   public void sendMessageToConnection(long eventDelay, ScheduledMessage msg)
   {
       // Takes a ScheduledMessage, unlike postMessage, which takes an Action.
       dispatcher.scheduleDelayed(eventDelay, msg);
   }

   /**
    * Put provided event into a dispatcher queue.
    * @param msg message to dispatch
    */
   public void sendMessage(ScheduledMessage msg)
   {
       dispatcher.schedule(msg);
   }

   /**
    * Passes an incoming command to the command handlers.
    * @param command the incoming command
    */
   public void sendCommand(SidecarCommand command)
   {
       // Runs synchronously on the caller's thread. dispatchCommand instead queues the command.
       commandHandlers.handleCommand(command);
   }

   /**
    * Posts a message that routes the command of the given handler.
    * @param handler CommandHandler executing a command
    * @param command Command to execute
    */
   public void dispatchCommand(CommandHandler handler, SidecarCommand command)
   {
       postMessage(new DispatchCommandAction(this, handler, command));
   }

   /**
    * Passes a response to the command handlers.
    * @param command the command this response is for
    * @param sresponse response to send
    */
   public void sendResponse(SidecarCommand command, SidecarResponse sresponse)
   {
       // Synchronous. replyToCommand is the queued counterpart.
       commandHandlers.handleResponse(command, sresponse);
   }

   /**
    * Posts a message that routes the response to a command.
    * @param command command that response is for
    * @param sresponse response to the command
    */
   public void replyToCommand(SidecarCommand command, SidecarResponse sresponse)
   {
       postMessage(new SendResponseTask(this, command, sresponse));
   }

   /**
    * Accepted because a PluginCommand is passed on as a SidecarCommand.
    */
   public void dispatchTypedCommand(CommandHandler handler, PluginCommand command)
   {
       dispatchCommand(handler, command);
   }

   /**
    * Posts the disc name, menu language, capabilities and interactive titles.
    */
   public void sendDeviceInfo()
   {
       // All four values are read now, on the calling thread, not when the message is dispatched.
       postMessage(new DeviceInfoAction(
             this,
             getDiscName(),
             getMenuLanguage(),
             getPluginCapabilities(),
             getInteractiveTitles()));
   }

   /**
    * Posts a connection reset message.
    */
   public void resetConnection()
   {
       postMessage(new ResetConnectionAction(this, null));
   }

   // device state
   public synchronized void setDeviceConnected(boolean deviceConnected)
   {
       this.deviceConnected = deviceConnected;
   }

   public synchronized void setTransferCompleted(boolean transferCompleted)
   {
       this.transferCompleted = transferCompleted;
   }

   /**
    * @return menu language of the plugin
    */
   public String getMenuLanguage()
   {
       return plugin.getMenuLanguage();
   }

   /**
    * Refreshes the menu through the menu handler.
    */
   public void refreshMenu()
   {
       menuHandler.refresh();
   }

   /**
    * @return list of interactive titles
    */
   public ArrayList getInteractiveTitles()
   {
       return this.interactiveTitles.getTitles();
   }

   /**
    * @param title title to query
    * @return true if a title is interactive, false otherwise
    */
   public boolean hasInteractiveTitle(int title)
   {
       return this.interactiveTitles.isInteractive(title);
   }

   /**
    * @return name of the disc from the environment, or from the disc info if not set there
    */
   public String getDiscName()
   {
       // A non-empty environment name wins. A null or empty one falls back to the name read from
       // the disc info.
       String name = SidecarEnvironment.getInstance().getDiscName();
       if (name == null || name.length() <= 0)
          name = languageSource.getName();
       return name;
   }

   /**
    * @return capabilities of the plugin
    */
   public String getPluginCapabilities()
   {
	   return plugin.getCapabilities();
   }

   private void sendRegisterClientMessage()
   {
       postMessage(new RegisterClientMessage(this, null));
   }

   private void sendRemoveClientMessage()
   {
       postMessage(new RemoveClientAction(this, null));
   }

   /**
    * Registers the client handlers and the plugin as command handlers.
    */
   private void initializeFormControls()
   {
       // The plugin is registered for syncFormControls after this loop, so it comes last.
       for (int i = 0; i < clientHandlers.length; i++)
       {
           registerCommandHandler(clientHandlers[i].getCommandName(), clientHandlers[i]);
       }

       // the plugin handles syncFormControls
       registerCommandHandler("syncFormControls", plugin);
   }

   private void sendStopMessage()
   {
       postMessage(new StopServiceAction(this, null));
   }

   private void releaseClients()
   {
       for (int i = 0; i < clientHandlers.length; i++)
       {
           clientHandlers[i].release();
       }
       // Clearing the registry also drops the plugin's syncFormControls registration.
       commandHandlers.clear();
   }

   private void releasePlaylistTracker()
   {
       // A second call, for example from a repeated shutdown, does nothing.
       if (playlistTracker != null)
       {
           playlistTracker.stop();
           playlistTracker.dispose();
           playlistTracker = null;
       }
   }

   private void startDispatcher()
   {
       dispatcher.start();
   }

   private void stopDispatcher()
   {
       dispatcher.stop();
   }

   private void loadInteractiveTitles()
   {
      this.interactiveTitles.load(plugin.getInteractiveTitleConfigs());
   }

   /**
    * Return list of client handlers
    * @param splugin plugin
    * @return client handlers working with the plugin
    */
   private ClientHandler[] createClientHandlers(SidecarClient splugin)
   {
       // menuHandler and playlistTracker are fields here, so both must already be set by the
       // constructor.
       return new ClientHandler[]
           {
               new StartMovieHandler(this, splugin),
               new StopDiscHandler(this, splugin),
               new ChangeAudioHandler(this, splugin),
               new PrepareStopHandler(this, splugin, playlistTracker),
               new TogglePausedHandler(this, splugin),
               menuHandler,
               new ChangeSubtitlesHandler(this, splugin),
               new StartFileTransferHandler(this, splugin),
               new SyncFormControlsHandler(this, splugin),
           };
   }

   /**
    * Notify the controller that a player was created
    * @param player player instance created
    */
   public void onPlayerCreated(Player player)
   {
       // A null player is ignored and nothing is logged.
       if (player != null)
       {
           Log.log("Player Created: " + player);

           PlayerManager.setPlayer(player);
       }
   }

   /**
    * Notify the controller that a player was destroyed
    * @param player player instance destroyed
    */
   public void onPlayerDestroyed(Player player)
   {
       if (player != null)
       {
           Log.log("Player Destroyed: " + player);

           // Releases whatever PlayerManager holds. The player argument is only used for the null
           // check and the log.
           PlayerManager.release();
       }
   }

   /**
    * Notified when a connection was added.
    * @param deviceAddress address of the connection
    */
	public void connectionAdded(String deviceAddress)
	{
       Log.log("Connection Added: " + deviceAddress);
       plugin.connectionAdded(deviceAddress);
	}
	
   /**
    * Notified when a connection was removed.
    * @param deviceAddress address of the connection
    */
    public void connectionRemoved(String deviceAddress)
    {
        Log.log("Connection Removed: " + deviceAddress);
        plugin.connectionRemoved(deviceAddress);
    }

    public void snapToFileTransferMenu()
    {
    	plugin.snapToFileTransferMenu();
    }

    public boolean isFileTransferAvailableInCurrentTitle()
    {
    	return plugin.isFileTransferAvailableInCurrentTitle();
    }
    
    public boolean isFileTransferPermitted(String filename, long size)
    {
    	return plugin.isFileTransferPermitted(filename, size);
    }
 
    /**
     * Notifies the controller that a file transfer has started.
     */
    public void onTransferStarted(long filesize)
    {
    	// The flag is set before the plugin is told, so isFileTransferActive is already true
    	// during its callback.
    	setTransferActive(true);
    	plugin.onTransferStarted(filesize);
    }

    /**
     * Notifies the controller of the file transfer progress.
     * @param percent - percentage complete
     */
    public void onTransferProgress(int percent)
    {
    	plugin.onTransferProgress(percent);
    }
    
    /**
     * Notifies the controller that the file transfer has completed.
     */
    public void onTransferComplete(long bytesReceived, long totalBytes)
    {
    	// Cleared before the plugin callback, as on cancel and error.
    	setTransferActive(false);
    	plugin.onTransferComplete(bytesReceived, totalBytes);
    }
    
    /**
     * Notifies the controller that the file transfer has been cancelled.
     */
    public void onTransferCancelled()
    {
    	setTransferActive(false);
    	plugin.onTransferCancelled();
    }
    
    /**
     * Notifies the controller that a file transfer error occurred.
     * @param th - exception that was thrown
     */
    public void onTransferError(Throwable th)
    {
    	setTransferActive(false);
    	plugin.onTransferError(th);
    }
    
    private synchronized boolean isTransferActive() 
    {
    	return transferActive;
    }
    
    private synchronized void setTransferActive(boolean active)
    {
    	transferActive = active;
    }
    
   private void postMessage(Action message)
   {
      dispatcher.postMessage(message);
   }
   
   private void routeCommand(CommandHandler handler, SidecarCommand command)
   {
       // The handler's runtime class name is the source key, so handlers of the same class share
       // one key.
       String className = handler.getClass().getName();
       commandHandlers.addSource(className, handler);

       // The command carries the same name the registry was given just above.
       command.setSource(className);
       sidecarHost.sendCommand(command);
   }

   private void routeResponse(SidecarCommand command, SidecarResponse sresponse)
   {
       sidecarHost.sendResponse(command, sresponse);
   }

   private void flushPending()
   {
      sidecarHost.flushPending();
   }
   
   private void startService(String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles)
   {
      sidecarHost.start(discName, menuLanguage, capabilities, interactiveTitles);
   }
   
   private void stopService()
   {
      sidecarHost.stop();
   }

   private void disconnectService()
   {
      sidecarHost.disconnect();
   }

   private void resetService()
   {
      sidecarHost.reset();
   }

   private void connectService()
   {
      sidecarHost.connect();
   }
   
   // friendly accessors
   
   static void routeCommandFor(SidecarController sc, CommandHandler handler, SidecarCommand message)
   {
      sc.routeCommand(handler, message);
   }

   static void routeResponseFor(SidecarController sc, SidecarCommand command, SidecarResponse sresponse)
   {
      sc.routeResponse(command, sresponse);
   }

   static void flushPendingFor(SidecarController sc)
   {
      sc.flushPending();
   }
   
   static void startServiceFor(SidecarController sc, String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles)
   {
      sc.startService(discName, menuLanguage, capabilities, interactiveTitles);
   }

   static void stopServiceFor(SidecarController sc)
   {
      sc.stopService();
   }

   static void disconnectServiceFor(SidecarController sc)
   {
      sc.disconnectService();
   }
   
   static void resetServiceFor(SidecarController sc)
   {
      sc.resetService();
   }
   
   static void connectServiceFor(SidecarController sc)
   {
      sc.connectService();
   }
   
}
