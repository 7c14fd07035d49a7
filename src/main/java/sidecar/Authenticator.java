/*
 * Checks an authenticate command against a token that a subclass computes, and records the outcome
 * on the connection. authenticate checks the connection and the command name, then
 * completeAuthentication compares the authToken header with computeToken of the clientClass,
 * clientType and clientId headers. On success the connection is marked authenticated and stores
 * those headers; if a reply is expected, it is also sent a client token from computeClientToken.
 * On failure it gets a 400 reply, if one is expected, and is then closed. The listener is told
 * every result and also supplies token lookups and the session id.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

/**
 * Authenticator - checks the token of an authenticate command and marks the
 * connection as authenticated or closes it.
 */
public abstract class Authenticator implements ConnectionAuthenticator
{
   private ServiceConnection listener;

   public Authenticator(ServiceConnection aListener)
   {
      listener = aListener;
   }

   public boolean authenticate(Connection conn, SidecarCommand command)
   {
	  // Short-circuiting means a null connection, or a command not named authenticate, fails
	  // without touching the connection, but the false result is still reported on the next line.
	  boolean result = conn != null && isAuthenticateCommand(command) && completeAuthentication(conn, command); 
      notifyAuthResult(command, result);
      return result;
   }
   
   public void notifyAuthResult(SidecarCommand authCommand, boolean result)
   {
	   // notify the listener
	   listener.onAuthenticationResult(authCommand, result);
   }
   
   private boolean completeAuthentication(Connection conn, SidecarCommand command)
   {
	   String clientClass = command.getHeader("clientClass");
	   String clientType = command.getHeader("clientType");
	   String clientId = command.getHeader("clientId");
	   
       if (isTokenValid(command))
       {
           Log.log("authentication token verified, connection " + conn.toString() + " is authenticated");
           
           conn.setAuthenticated(true);
           conn.setClientClass(clientClass);
           conn.setClientType(clientType);
           conn.setClientId(clientId);
           
           // send the client token back to the connection
           if (command.isReplyExpected())
           {
        	   SidecarResponse response = new SidecarResponse();
        	   // The reply carries computeClientToken of the same three headers, which can differ
        	   // from the authToken the client sent.
        	   response.setHeader("discClientToken", computeClientToken(clientClass, clientType, clientId));
        	   conn.sendResponse(command, response);
           }
           else
        	   Log.log("command doesn't expect a response, not sending disc client token");
           
           // notify the listener of the successful authentication
           if (listener != null)
        	   listener.onAuthenticated(conn);
           
           return true;
       }
       
       Log.log("authentication token is invalid, closing connection " + conn.toString());
       conn.setAuthenticated(false);
       if (command.isReplyExpected())
    	   conn.sendResponse(command, new SidecarResponse(400));
       
       conn.close();
       return false;
   }
   
   protected boolean isTokenValid(SidecarCommand command)
   {
       // The comparison ignores case. A command without a token fails.
       return command.getHeader("authToken") != null && command.getHeader("authToken")
             .equalsIgnoreCase(computeToken(command.getHeader("clientClass"), command.getHeader("clientType"),
                   command.getHeader("clientId")));
   }
   
   protected String resolveToken(String name)
   {
       return listener.lookupToken(name);
   }
   
   protected String getDefaultToken()
   {
       // The default token comes from the same listener lookup, using the TokenNames.DEFAULT name.
       return listener.lookupToken(TokenNames.DEFAULT);
   }
   
   /**
    * Subclasses derive the expected token from the three client headers, and isTokenValid compares
    * the result while ignoring case.
    */
   protected abstract String computeToken(String clientClass, String clientType, String clientId);
   protected abstract String computeClientToken(String clientClass, String clientType, String clientId);
 
   protected String getSessionId()
   {   
      return (listener != null ? listener.getSessionId() : null); 
   }
   
   /**
    * The name matches regardless of case, so AUTHENTICATE is accepted; a null command or a null
    * name gives false.
    */
   private boolean isAuthenticateCommand(SidecarCommand command)
   {
       return (command != null && command.getName() != null && command.getName().equalsIgnoreCase("authenticate"));
   }
}
