package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.BasicSidecarPlugin;
import com.lormevio.bluray.sidecar.client.SimpleSidecarPlugin;

/**
 * TransferErrorMessage - notifies the plugin's listener of a file transfer error.
 */
public class TransferErrorMessage2 implements Message
{
	private final SimpleSidecarPlugin plugin;
	private Throwable error;
	
	public TransferErrorMessage2(SimpleSidecarPlugin pluginReference, Throwable th)
	{
   	plugin = pluginReference;
   	error = th;
	}

	public void dispatch() throws InterruptedException 
	{
	   // plugin must be a BasicSidecarPlugin at dispatch. With no transfer listener set, the error
	   // is dropped.
	   if (((BasicSidecarPlugin)plugin).getTransferListener() != null)
	   {
	      ((BasicSidecarPlugin)plugin).getTransferListener().onTransferError(error);
	   }
	}

	public String toString()
	{
		// Prints "null" when the error carries no message.
		return "TransferError " + error.getMessage();
	}
}
