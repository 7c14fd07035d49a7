package com.lormevio.bluray.sidecar.client;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.tv.xlet.XletContext;

import sidecar.ConnectionMessage;
import sidecar.ExecuteMessage;
import sidecar.Log;
import sidecar.PluginCancelMessage;
import sidecar.SidecarConfig;
import sidecar.SnapToFileTransferMenuMessage;
import sidecar.StopDiscMessage;
import sidecar.TransferErrorMessage;

/**
 * SidecarPluginMessageQueue - a ready-made SidecarPlugin for disc applications. It holds the
 * application's plugin client and file transfer handler and hands the controller's callbacks to
 * them as messages, dispatched in order on the queue's own thread. Audio, subtitle and transfer
 * progress calls go straight to them on the caller's thread. Whether a file transfer is available
 * and permitted comes from the disc's config.xml (SidecarConfig).
 */
public class SidecarPluginMessageQueue implements SidecarPlugin
{
    /**
     * Shared by every queue: snapToFileTransferMenu waits on it, SnapToFileTransferMenuMessage
     * signals it.
     */
    private static final Object lock = new Object();

    private XletContext context;
    private SidecarClient pluginClient;
    private FileTransferHandler fileTransferHandler;
    private String menuLanguage;
    private String capabilities;
    private ArrayList interactiveTitleConfigs;
    private SidecarConfig config = new SidecarConfig();
    private LinkedList messages = new LinkedList();
    private boolean snapDone; // guarded by lock

    /**
     * Starts the queue's thread, a daemon.
     * @param fileTransferHandler null when the disc takes no files
     * @param interactiveTitleConfigs title numbers (Integer) of the interactive titles
     */
    public SidecarPluginMessageQueue(XletContext context, SidecarClient pluginClient,
          FileTransferHandler fileTransferHandler, String menuLanguage, String capabilities,
          ArrayList interactiveTitleConfigs)
    {
        this.context = context;
        this.pluginClient = pluginClient;
        this.fileTransferHandler = fileTransferHandler;
        this.menuLanguage = menuLanguage;
        this.capabilities = capabilities;
        this.interactiveTitleConfigs = interactiveTitleConfigs;

        Thread thread = new Thread("PluginMessageQueue")
        {
            public void run()
            {
                dispatchMessages();
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public static Object getLock()
    {
        return lock;
    }

    /**
     * Called under getLock().
     */
    public static void setSnapDone(SidecarPluginMessageQueue queue, boolean done)
    {
        queue.snapDone = done;
    }

    public FileTransferHandler getFileTransferHandler()
    {
        return fileTransferHandler;
    }

    public SidecarClient getPluginClient()
    {
        return pluginClient;
    }

    public XletContext getContext()
    {
        return context;
    }

    public String getMenuLanguage()
    {
        return menuLanguage;
    }

    public String getCapabilities()
    {
        return capabilities;
    }

    public ArrayList getInteractiveTitleConfigs()
    {
        return interactiveTitleConfigs;
    }

    public boolean isFileTransferSupported()
    {
        return fileTransferHandler != null;
    }

    public boolean isFileTransferAvailableInCurrentTitle()
    {
        return "Y".equalsIgnoreCase(config.getFileTransferAvailable());
    }

    public boolean isFileTransferPermitted(String fileName, long size)
    {
        return "Y".equalsIgnoreCase(config.getFileTransferPermitted());
    }

    public void execute(String name)
    {
        post(new ExecuteMessage(this, name));
    }

    public void changeAudio(int streamNumber)
    {
        pluginClient.changeAudio(streamNumber);
    }

    public void changeSubtitles(int streamNumber)
    {
        pluginClient.changeSubtitles(streamNumber);
    }

    public void onStopDisc(int title)
    {
        post(new StopDiscMessage(this, title));
    }

    public void connectionAdded(String name)
    {
        post(new ConnectionMessage(this, name, true));
    }

    public void connectionRemoved(String name)
    {
        post(new ConnectionMessage(this, name, false));
    }

    /**
     * Returns once SnapToFileTransferMenuMessage has run on the queue's thread. Must not be called
     * on that thread.
     */
    public void snapToFileTransferMenu()
    {
        synchronized (lock)
        {
            snapDone = false;
            post(new SnapToFileTransferMenuMessage(this, null));
            try
            {
                while (!snapDone)
                    lock.wait();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void onTransferStarted(long totalBytes)
    {
        if (fileTransferHandler != null)
            fileTransferHandler.onTransferStarted(totalBytes);
    }

    public void onTransferProgress(int percent)
    {
        if (fileTransferHandler != null)
            fileTransferHandler.onTransferProgress(percent);
    }

    public void onTransferComplete(long bytesReceived, long totalBytes)
    {
        if (fileTransferHandler != null)
            fileTransferHandler.onTransferComplete(bytesReceived, totalBytes);
    }

    public void onTransferCancelled()
    {
        post(new PluginCancelMessage(this, null));
    }

    public void onTransferError(Throwable error)
    {
        post(new TransferErrorMessage(this, error));
    }

    /**
     * The plugin receives syncFormControls: the command's name is executed by the plugin client.
     */
    public void handleCommand(SidecarCommand command)
    {
        execute(command.getName());
    }

    public void handleResponse(SidecarCommand command, SidecarResponse response)
    {
        Log.log("plugin response to " + command.getName() + ": " + response.getStatus());
    }

    private void post(Message message)
    {
        synchronized (messages)
        {
            messages.addLast(message);
            messages.notify();
        }
    }

    /**
     * The queue's thread: dispatches the messages in the order posted. A message that throws is
     * logged and the next one runs.
     */
    private void dispatchMessages()
    {
        try
        {
            while (true)
            {
                Message message;
                synchronized (messages)
                {
                    while (messages.isEmpty())
                        messages.wait();
                    message = (Message) messages.removeFirst();
                }
                try
                {
                    message.dispatch();
                }
                catch (RuntimeException e)
                {
                    Log.error("Exception dispatching " + message, e, true);
                }
            }
        }
        catch (InterruptedException e)
        {
            Log.error("plugin message queue interrupted", e, false);
        }
    }
}
