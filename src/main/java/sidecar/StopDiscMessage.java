package sidecar;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

/**
 * StopDiscMessage - asks the plugin to stop the disc and jump to the given title.
 */
public class StopDiscMessage implements Message
{
	private final SidecarPluginMessageQueue plugin;
   private int title;
	
	public StopDiscMessage(SidecarPluginMessageQueue pluginReference, int title)
	{
	   plugin = pluginReference;
	   this.title = title;
	}
	
	public void dispatch() throws InterruptedException
	{
      plugin.getPluginClient().onStopDisc(title);
	}
	
	public String toString()
	{
		return "StopDisc";
	}
}
