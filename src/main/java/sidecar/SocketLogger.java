package sidecar;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a port and sends each event, one per line, to the one reader that ServerAcceptThread
 * accepts; echoes it to standard output. Events before a reader connects are only printed.
 */
public class SocketLogger implements ClientListener
{
    private int port;
    private ServerSocket serverSocket;
    private Socket socket;
    private OutputStream outputStream;
    private Writer writer;

    public SocketLogger(int port)
    {
        this.port = port;
    }

    /**
     * Opens the server socket and starts the thread that accepts the reader. If the port cannot be
     * opened, onEvent only prints.
     */
    public void onReady()
    {
        try
        {
            serverSocket = new ServerSocket(port);
            Thread accept = new ServerAcceptThread(this);
            accept.setDaemon(true);
            accept.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void onClosed()
    {
        try
        {
            if (socket != null)
                socket.close();
            if (serverSocket != null)
                serverSocket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        writer = null;
    }

    public void onEvent(String message)
    {
        System.out.println(message);
        write(message);
    }

    /**
     * Sends the message to the reader, CRLF-ended and flushed; does nothing while none is connected.
     */
    synchronized void write(String message)
    {
        try
        {
            if (writer != null)
            {
                writer.write(message);
                writer.write("\r\n");
                writer.flush();
            }
        }
        catch (IOException e)
        {
            // the reader has left
            writer = null;
        }
    }

    // accessors for ServerAcceptThread

    static ServerSocket getServerSocket(SocketLogger logger)
    {
        return logger.serverSocket;
    }

    static void setSocket(SocketLogger logger, Socket socket)
    {
        synchronized (logger)
        {
            logger.socket = socket;
        }
    }

    static Socket getSocket(SocketLogger logger)
    {
        return logger.socket;
    }

    static void setOutputStream(SocketLogger logger, OutputStream stream)
    {
        logger.outputStream = stream;
    }

    static OutputStream getOutputStream(SocketLogger logger)
    {
        return logger.outputStream;
    }

    static void setWriter(SocketLogger logger, Writer writer)
    {
        synchronized (logger)
        {
            logger.writer = writer;
        }
    }
}
