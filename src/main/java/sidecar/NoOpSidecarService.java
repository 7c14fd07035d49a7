/*
 * Gives each SidecarConnection method shown here an empty body, so callers can start, stop, send
 * and manage connections with no effect.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.util.ArrayList;

/**
 * NoOpSidecarService - sidecar connection that does nothing.
 */
public class NoOpSidecarService implements SidecarConnection
{
    /**
     * All arguments, including the interactive title list, are ignored, so start never opens
     * anything.
     */
    public void start(String host, String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles)
    {
    	// no-op
    }

    public void stop()
    {
    	// no-op
    }
    
    public void sendCommandToConnection(SidecarCommand command, String address)
    {
    	// no-op
    }
    
    /**
     * Returns null for any address and property, so every connection property looks absent to
     * callers.
     */
    public String getConnectionProperty(String address, String property)
    {
    	// no-op
    	return null;
    }

    public void sendCommand(SidecarCommand command)
    {
    	// no-op
    }

    public void sendResponse(SidecarCommand command, SidecarResponse response)
    {
    	// no-op
    }

    public void addConnection(Connection conn)
    {
    	// no-op
    }

    public void removeConnection(Connection conn)
    {
    	// no-op
    }
    
    public void cancelFileTransfer()
    {
    	// no-op
    }
    
}
