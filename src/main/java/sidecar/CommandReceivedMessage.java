/*
 * An action that holds one received command and, when delivered, hands it to the service xlet for
 * dispatch to the client; toString includes the command for logging.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

/**
 * CommandReceivedMessage - dispatches a received command to the client 
 * through the ServiceXlet
 */
public class CommandReceivedMessage implements Action
{
   private final ServiceXlet service;
	private SidecarCommand command;
	
	public CommandReceivedMessage(ServiceXlet serviceReference, SidecarCommand aCommand)
	{
	   service = serviceReference;
		command = aCommand;
	}
	
	public void deliver() throws InterruptedException
	{
	   service.dispatchCommandToClient(command);
	}
	
	public String toString()
	{
		return "CommandReceivedMessage " + command;
	}
}
