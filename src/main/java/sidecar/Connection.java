/*
 * Wraps one accepted device socket. A daemon reader thread parses CommandSerializer messages from
 * the socket and passes each to the owning ServiceConnection. When the stream ends or fails, it
 * closes the socket and reports connectionClosed. Commands and responses go out through one
 * synchronized write, so bytes from concurrent senders never interleave. The connection also
 * carries an authenticated flag and the client properties set on it.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

/**
 * Connection - one device's socket. Its reader thread hands every message the device sends to
 * the ServiceConnection; its name is the device's address and port.
 */
public class Connection implements Runnable
{
    private final Socket socket;
    private final ServiceConnection owner;
    private final String name;
    private final OutputStream out;
    private final CommandSerializer serializer = new CommandSerializer();
    /** What authentication stored: clientClass, clientType, clientId. */
    private final HashMap properties = new HashMap();
    /**
     * Volatile, so a value set on one thread is seen by reads on another without a lock.
     */
    private volatile boolean authenticated;

    public Connection(Socket socket, ServiceConnection owner) throws IOException
    {
        this.socket = socket;
        this.owner = owner;
        this.name = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        // Buffered, so nothing reaches the device until write flushes it.
        this.out = new BufferedOutputStream(socket.getOutputStream());
    }

    /**
     * Starts reading from the device.
     */
    public void start()
    {
        Thread reader = new Thread(this, "Connection " + name);
        // A daemon, so the reader alone does not keep the VM running.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Reads until the device or the service closes the socket, then has the connection removed.
     */
    public void run()
    {
        try
        {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            Object message;
            // read returns null at a clean end of stream; a bad start line or a short body throws
            // instead and lands in the catch.
            while ((message = serializer.read(in)) != null)
                owner.messageReceived(this, message);
        }
        catch (Exception e)
        {
            Log.log("connection " + name + " ended: " + e);
        }
        // Reached after both a clean end and an exception, so every run closes the socket and
        // tells the owner.
        close();
        owner.connectionClosed(this);
    }

    public void send(SidecarCommand command)
    {
        write(new CommandStreamWriter(command, serializer));
    }

    /**
     * The response carries the command's commandId.
     */
    public void sendResponse(SidecarCommand command, final SidecarResponse response)
    {
        // Copies the commandId so the device can pair the reply with its command.
        if (command.getHeader(SidecarCommand.ID) != null)
            response.setHeader(SidecarCommand.ID, command.getHeader(SidecarCommand.ID));
        write(new StreamWritable()
        {
            public void writeTo(OutputStream os) throws Exception
            {
                serializer.writeResponse(response, os);
            }

            public void finish()
            {
            }
        });
    }

    /**
     * A failed write is logged; the reader sees the broken socket and ends the connection.
     */
    private synchronized void write(StreamWritable item)
    {
        try
        {
            item.writeTo(out);
            // The flush is inside the lock, so each message goes out whole before another writer
            // starts.
            out.flush();
        }
        catch (Exception e)
        {
            Log.error("could not write to connection " + name, e, false);
        }
        finally
        {
            // finish runs whether the write succeeded or failed.
            item.finish();
        }
    }

    public void close()
    {
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            Log.error("could not close connection " + name, e, false);
        }
    }

    public boolean isAuthenticated()
    {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated)
    {
        this.authenticated = authenticated;
    }

    public void setClientClass(String clientClass)
    {
        setProperty("clientClass", clientClass);
    }

    public void setClientType(String clientType)
    {
        setProperty("clientType", clientType);
    }

    public void setClientId(String clientId)
    {
        setProperty("clientId", clientId);
    }

    /**
     * Synchronized, like getProperty, because HashMap gives no guarantees under concurrent access.
     */
    private synchronized void setProperty(String key, String value)
    {
        properties.put(key, value);
    }

    public synchronized String getProperty(String key)
    {
        return (String) properties.get(key);
    }

    public String toString()
    {
        return name;
    }
}
