package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;

/**
 * ConnectionAuthenticator - checks a device's first command.
 */
public interface ConnectionAuthenticator
{
    /**
     * @return true when the command authenticates the connection
     */
    public boolean authenticate(Connection conn, SidecarCommand command);
}
