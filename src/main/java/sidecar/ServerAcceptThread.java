/*
 * Waits on the owner SocketLogger's server socket for one incoming connection. It then stores the
 * accepted socket, its output stream and a writer on that stream back into the owner through
 * SocketLogger's static accessors, prints the addresses, and sends a bound-address line through
 * the owner. On an I/O error the stack trace is printed and the thread ends.
 */
package sidecar;

import java.io.IOException;
import java.io.OutputStreamWriter;

class ServerAcceptThread extends Thread
{
    private final SocketLogger owner;

    ServerAcceptThread(SocketLogger owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        try
        {
            // accept blocks this thread until a client connects, and only this one connection is
            // accepted.
            SocketLogger.setSocket(owner, SocketLogger.getServerSocket(owner).accept());
            System.out.println("socket bound to " + SocketLogger.getSocket(owner).getLocalAddress().getHostAddress());
            System.out.println("serverHost = " + SocketLogger.getServerSocket(owner).getInetAddress().getHostAddress());
            System.out.println("host = " + SocketLogger.getSocket(owner).getInetAddress().getHostAddress());
            SocketLogger.setOutputStream(owner, SocketLogger.getSocket(owner).getOutputStream());
            SocketLogger.setWriter(owner, new OutputStreamWriter(SocketLogger.getOutputStream(owner)));
            owner.write("socket bound to " + SocketLogger.getSocket(owner).getLocalAddress().getHostAddress());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }
}
