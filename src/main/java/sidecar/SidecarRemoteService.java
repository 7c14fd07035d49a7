/*
 * Exposes the service host through the remote service interface. Each call is passed straight to
 * the backend, and any Throwable, errors included, is caught and rethrown as a RemoteException.
 * That exception keeps the original as its cause and names the operation that failed. Only
 * registerClient and removeClient also log the failure before rethrowing. The application host
 * given at construction is stored, logged once, and placed first among the arguments of
 * startService.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.service.RemoteService;

import java.rmi.RemoteException;
import java.util.ArrayList;

/** 
 * SidecarRemoteService - remote service that forwards calls to the service host
 * and wraps failures in RemoteExceptions.
 */
public class SidecarRemoteService implements RemoteService
{
	private ServiceHost serviceBackend;
	private String host;
    
	public SidecarRemoteService(ServiceHost service, String applicationHost)
	{
		serviceBackend = service;
		host = applicationHost;
		// The host is logged once here because it is passed into every later start call.
		Log.log("host: " + host); 
	}
	
	public void registerClient(String orgId, String appId) throws java.rmi.RemoteException
    {
		try 
		{
			serviceBackend.registerClient(orgId, appId);
		}
		catch (Throwable th)
		{
            Log.error("could not register client", th, true);
			// Chaining th as the cause keeps the backend's stack trace for the remote caller.
			throw new java.rmi.RemoteException("RemoteService - unable to register client at app id: " + appId, th);
		}
	}

    public void removeClient(String orgId, String appId) throws java.rmi.RemoteException
    {
		try
		{
			serviceBackend.removeClient(orgId, appId);
		} 
        catch (Throwable th)
		{
            Log.error("could not remove client", th, true);
			throw new java.rmi.RemoteException("RemoteService - unable to remove client", th);
		}
    }

    public void startService(String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles) throws java.rmi.RemoteException
    {
        try
        {
        	// The host given to the constructor goes first, ahead of the caller's three values and
        	// the title list.
        	serviceBackend.start(host, discName, menuLanguage, capabilities, interactiveTitles);
        }
        catch (Throwable th)
        {
        	// The three strings are appended unquoted and separated by spaces, so a null value
        	// appears as the text null.
        	throw new java.rmi.RemoteException("RemoteService - unable to start service: " + discName + " " + menuLanguage + " " + capabilities, th);
        }
    }

    public void sendCommand(SidecarCommand command) throws java.rmi.RemoteException
    {        
        try
        {
        	serviceBackend.sendCommand(command);
        }
        catch (Throwable th)
        {
        	// The command is concatenated through its toString, so a null command prints as null
        	// instead of failing.
        	throw new java.rmi.RemoteException("RemoteService - unable to send command: " + command, th);
        }
    }

    public void sendCommandToConnection(SidecarCommand command, String connectionAddress) throws java.rmi.RemoteException
    {        
        try
        {
        	serviceBackend.sendCommandToConnection(command, connectionAddress);
        }
        catch (Throwable th)
        {
        	throw new java.rmi.RemoteException("RemoteService - unable to send command: " + command + " to connection " + connectionAddress, th);
        }
    }

    public void sendResponse(SidecarCommand command, SidecarResponse response) throws java.rmi.RemoteException
    {
        try 
        {
        	serviceBackend.sendResponse(command, response);
        }
        catch (Throwable th)
        {
        	throw new java.rmi.RemoteException("RemoteService - unable to send reponse to command: " + command, th);
        }
    }

    public void cancelFileTransfer() throws java.rmi.RemoteException
    {
        try
        {
           // Cancel takes no arguments, so its error message has no detail beyond the name of the
           // operation.
           serviceBackend.cancelFileTransfer();
        }
        catch (Throwable th)
        {
           throw new java.rmi.RemoteException("RemoteService - unable to cancel file transfer", th);
        }
    }
    
   public String getConnectionProperty(String address, String property) throws RemoteException
   {
      try
      {
         // A null property from the backend is returned as it is; only thrown failures become a
         // RemoteException.
         return serviceBackend.getConnectionProperty(address, property);
      }
      catch (Throwable th)
      {
         throw new java.rmi.RemoteException("RemoteService - unable to get property: " + property + " of connection: " + address, th);
      }
   }

}
