package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

/**
 * PluginTransferErrorMessage - notifies the plugin's listener of a file transfer error.
 */
public class PluginTransferErrorMessage implements Message
{
	private final SidecarPluginMessageQueue plugin;
	private Throwable error;
	
	public PluginTransferErrorMessage(SidecarPluginMessageQueue pluginReference, Throwable th)
	{
   	plugin = pluginReference;
   	error = th;
	}

	public void dispatch() throws InterruptedException 
	{
	   // With no transfer handler set, the error is dropped.
	   if (plugin.getFileTransferHandler() != null)
	   {
	      plugin.getFileTransferHandler().onTransferError(error);
	   }
	}

	public String toString()
	{
		// Prints "null" when the error carries no message.
		return "TransferError " + error.getMessage();
	}
}
