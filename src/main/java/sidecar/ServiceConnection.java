package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ServiceConnection - the devices' server on this machine. Each accepted socket becomes a
 * Connection, handed to the service host's queue, which gives it back through addConnection. A
 * device's first command must authenticate it; after that its commands go to the disc and its
 * responses answer the commands the disc (or this connection, for a file transfer) sent it.
 */
public class ServiceConnection implements SidecarConnection
{
    /** Header naming the connection a device's command came from, so its response finds it. */
    public static final String CONNECTION = "connection";

    /** Bytes asked of a device in one fileChunk command. */
    private static final int CHUNK_SIZE = 16384;

    private final ServiceHost serviceHost;
    private final ConnectionAuthenticator authenticator;
    private final ArrayList connections = new ArrayList();
    /** Commands sent to devices that await a response, by connection name and commandId. */
    private final HashMap pending = new HashMap();
    private ServerSocket server;
    private String sessionId;
    private SidecarCommand deviceInfo;
    private Transfer transfer;
    private int lastId;

    public ServiceConnection(ServiceHost serviceHost)
    {
        this.serviceHost = serviceHost;
        this.authenticator = new TokenAuthenticator(this);
    }

    /**
     * Sets the device info and sends it to the authenticated devices; the first call opens the
     * server.
     */
    public synchronized void start(String host, String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles)
    {
        StringBuffer titles = new StringBuffer();
        for (int i = 0; interactiveTitles != null && i < interactiveTitles.size(); i++)
            titles.append(i > 0 ? "," : "").append(interactiveTitles.get(i));
        deviceInfo = new SidecarCommand();
        deviceInfo.setName("deviceInfo");
        deviceInfo.setHeader("discName", discName);
        deviceInfo.setHeader("menuLanguage", menuLanguage);
        deviceInfo.setHeader("capabilities", capabilities);
        deviceInfo.setHeader("interactiveTitles", titles.toString());

        if (server == null)
            open(host);
        for (int i = 0; i < connections.size(); i++)
        {
            Connection c = (Connection) connections.get(i);
            if (c.isAuthenticated())
                c.send(deviceInfo);
        }
    }

    private void open(String host)
    {
        try
        {
            final ServerSocket listening = new ServerSocket(SidecarEnvironment.getInstance().getPort());
            server = listening;
            sessionId = Long.toHexString(System.currentTimeMillis());
            Log.info("devices connect to " + NetworkAddresses.resolveLocalAddress(host) + ":" + listening.getLocalPort());
            Thread acceptor = new Thread("ServiceConnection accept")
            {
                public void run()
                {
                    accept(listening);
                }
            };
            acceptor.setDaemon(true);
            acceptor.start();
        }
        catch (IOException e)
        {
            Log.error("could not open the devices' server", e, true);
        }
    }

    private void accept(ServerSocket listening)
    {
        while (!listening.isClosed())
        {
            try
            {
                serviceHost.addConnection(new Connection(listening.accept(), this));
            }
            catch (IOException e)
            {
                Log.log("accept: " + e);
            }
        }
    }

    /**
     * Closes the server and every connection; each closed connection is then removed through
     * the service host.
     */
    public synchronized void stop()
    {
        try
        {
            if (server != null)
                server.close();
        }
        catch (IOException e)
        {
            Log.error("could not close the devices' server", e, false);
        }
        server = null;
        for (int i = 0; i < connections.size(); i++)
            ((Connection) connections.get(i)).close();
    }

    public synchronized void addConnection(Connection c)
    {
        connections.add(c);
        c.start();
    }

    /**
     * Called by a connection's reader when its socket is closed.
     */
    void connectionClosed(Connection c)
    {
        serviceHost.removeConnection(c);
    }

    public synchronized void removeConnection(Connection c)
    {
        if (!connections.remove(c))
            return;
        c.close();
        if (isTransferActive() && transfer.getConnection() == c)
            failTransfer(new IOException("connection " + c + " closed during the file transfer"));
        if (!c.isAuthenticated())
            return;
        serviceHost.connectionRemoved(c.toString());
        for (int i = 0; i < connections.size(); i++)
            if (((Connection) connections.get(i)).isAuthenticated())
                return;
        serviceHost.setDeviceConnected(false);
    }

    /**
     * Called by a connection's reader with each SidecarCommand or SidecarResponse its device
     * sends. An unauthenticated connection that does not authenticate is closed.
     */
    synchronized void messageReceived(Connection c, Object message)
    {
        if (!c.isAuthenticated())
        {
            if (!(message instanceof SidecarCommand) || !authenticator.authenticate(c, (SidecarCommand) message))
                c.close();
        }
        else if (message instanceof SidecarCommand)
        {
            SidecarCommand command = (SidecarCommand) message;
            command.setHeader(CONNECTION, c.toString());
            serviceHost.commandReceived(command);
        }
        else
            responseReceived(c, (SidecarResponse) message);
    }

    private void responseReceived(Connection c, SidecarResponse response)
    {
        SidecarCommand command = (SidecarCommand) pending.remove(c + " " + response.getHeader(SidecarCommand.ID));
        if (command == null)
            Log.log("response to no pending command from " + c + ": " + response);
        else if (command instanceof FileChunkCommand)
            chunkReceived(command, response);
        else if (command instanceof FileTransferCompletedCommand)
            serviceHost.setFileTransferCompleted(response.getStatus() == 200);
        else
            serviceHost.responseReceived(command, response);
    }

    /**
     * Sends the command to every authenticated device.
     */
    public synchronized void sendCommand(SidecarCommand command)
    {
        command.setHeader(SidecarCommand.ID, ++lastId);
        for (int i = 0; i < connections.size(); i++)
        {
            Connection c = (Connection) connections.get(i);
            if (c.isAuthenticated())
                request(c, command);
        }
    }

    public synchronized void sendCommandToConnection(SidecarCommand command, String connectionName)
    {
        Connection c = find(connectionName);
        if (c == null || !c.isAuthenticated())
        {
            Log.log("no device " + connectionName + " for " + command);
            return;
        }
        command.setHeader(SidecarCommand.ID, ++lastId);
        request(c, command);
    }

    private void request(Connection c, SidecarCommand command)
    {
        pending.put(c + " " + command.getHeader(SidecarCommand.ID), command);
        c.send(command);
    }

    /**
     * Answers the device the command came from. A 200 answer to its startFileTransfer starts
     * pulling the file from it.
     */
    public synchronized void sendResponse(SidecarCommand command, SidecarResponse response)
    {
        Connection c = find(command.getHeader(CONNECTION));
        if (c == null)
        {
            Log.log("no device for the response to " + command);
            return;
        }
        c.sendResponse(command, response);
        if ("startFileTransfer".equals(command.getName()) && response.getStatus() == 200)
            startTransfer(c, command);
    }

    public synchronized String getConnectionProperty(String connectionName, String key)
    {
        Connection c = find(connectionName);
        return c == null ? null : c.getProperty(key);
    }

    private Connection find(String name)
    {
        for (int i = 0; i < connections.size(); i++)
            if (connections.get(i).toString().equals(name))
                return (Connection) connections.get(i);
        return null;
    }

    private void startTransfer(Connection c, SidecarCommand command)
    {
        if (isTransferActive())
        {
            Log.log("a file transfer is running, not starting " + command);
            return;
        }
        String fileName = command.getHeader("fileName");
        try
        {
            long size = Long.parseLong(command.getHeader("fileSize"));
            transfer = new Transfer(c, fileName, new File(getTransferFolder(), new File(fileName).getName()), size);
        }
        catch (Exception e)
        {
            serviceHost.onTransferError(e);
            return;
        }
        serviceHost.snapToFileTransferMenu();
        serviceHost.onTransferStarted(transfer.getTotal());
        requestChunk();
    }

    /**
     * The service xlet's file transfer path when set, else the binding unit root.
     */
    private String getTransferFolder()
    {
        String path = serviceHost instanceof ServiceXlet ? ServiceXlet.getFileTransferPath((ServiceXlet) serviceHost) : null;
        return path != null && path.length() > 0 ? path : System.getProperty("bluray.bindingunit.root");
    }

    /**
     * Asks for the next chunk, or ends a whole file: reports it complete and tells the device.
     */
    private void requestChunk()
    {
        if (!transfer.isComplete())
        {
            FileChunkCommand chunk = transfer.nextChunk(CHUNK_SIZE);
            chunk.setHeader(SidecarCommand.ID, ++lastId);
            request(transfer.getConnection(), chunk);
            return;
        }
        transfer.finish(TransferStatus.COMPLETE);
        serviceHost.onTransferComplete(transfer.getReceived(), transfer.getTotal());
        FileTransferCompletedCommand completed = new FileTransferCompletedCommand();
        completed.setHeader(SidecarCommand.ID, ++lastId);
        request(transfer.getConnection(), completed);
    }

    /**
     * A chunk answered for a cancelled or ended transfer is dropped.
     */
    private void chunkReceived(SidecarCommand chunk, SidecarResponse response)
    {
        if (transfer == null || !transfer.isAwaiting(chunk))
            return;
        try
        {
            byte[] bytes = response.getBody();
            if (response.getStatus() != 200 || bytes == null || bytes.length == 0)
                throw new IOException("device answered " + response + " to " + chunk);
            serviceHost.onTransferProgress(transfer.write(bytes));
            requestChunk();
        }
        catch (IOException e)
        {
            failTransfer(e);
        }
    }

    private boolean isTransferActive()
    {
        return transfer != null && transfer.getStatus() == TransferStatus.ACTIVE;
    }

    private void failTransfer(Throwable e)
    {
        transfer.finish(TransferStatus.FAILED);
        serviceHost.onTransferError(e);
    }

    /**
     * Stops the running pull; the device's answer to the chunk asked last is dropped.
     */
    public synchronized void cancelFileTransfer()
    {
        if (!isTransferActive())
            return;
        transfer.finish(TransferStatus.CANCELLED);
        serviceHost.onTransferCancelled();
    }

    public void onAuthenticationResult(SidecarCommand command, boolean result)
    {
        Log.log("authentication " + (result ? "passed: " : "failed: ") + command);
    }

    /**
     * Reports the device to the disc and sends it the device info.
     */
    public synchronized void onAuthenticated(Connection c)
    {
        serviceHost.connectionAdded(c.toString());
        serviceHost.setDeviceConnected(true);
        c.send(deviceInfo);
    }

    /**
     * @return the secret the settings name for a client class, or null
     */
    public String lookupToken(String name)
    {
        return SidecarEnvironment.getInstance().getToken(name);
    }

    /**
     * @return the id of the server's session, set when it opens
     */
    public synchronized String getSessionId()
    {
        return sessionId;
    }
}
