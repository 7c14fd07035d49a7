package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

/**
 * StopDiscMessage - asks the plugin to stop the disc and jump to the given title.
 */
public class StopDiscMessage implements Message
{
	private final SidecarPluginMessageQueue plugin;
   private int discIndex;
	
	public StopDiscMessage(SidecarPluginMessageQueue pluginReference, int title)
	{
	   plugin = pluginReference;
	   discIndex = title;
	}
	
	public void dispatch() throws InterruptedException
	{
      plugin.getPluginClient().onStopDisc(discIndex);
	}
	
	public String toString()
	{
		return "StopDisc";
	}
}
