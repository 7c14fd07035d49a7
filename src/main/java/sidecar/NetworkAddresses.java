/*
 * Finds a non-loopback IPv4 address for this machine. It first tries InetAddress.getLocalHost,
 * then, if that gives nothing usable, the local end of a TCP connection opened to the given host
 * on port 80. Returns null if neither step yields one.
 */
package sidecar;

import java.net.InetAddress;
import java.net.Socket;

public class NetworkAddresses {

    public static InetAddress resolveLocalAddress(String host) {
        InetAddress addr = null;
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            if ((localhost != null) && isIpv4(localhost) && !isLoopback(localhost)) {
                addr = localhost;
            }
        } catch (Exception x) {
            Log.error("InetAddress.getLocalHost() exception", x, true);
        }
        try {
            if (addr == null) {
                // Opening a connection lets the operating system pick the outgoing interface,
                // whose address is then read. If the connection fails, the error is logged and the
                // result stays null.
                Socket socket = new Socket(host, 80);
                InetAddress localSocketAddr = socket.getLocalAddress();
                if ((localSocketAddr != null) && isIpv4(localSocketAddr) &&
                        !isLoopback(localSocketAddr)) {
                    addr = localSocketAddr;
                }
                socket.close();
            }
        } catch (Exception x) {
            Log.error("Socket.getLocalAddress() exception", x, true);
        }
        return addr;
    }

    public static boolean isIpv4(InetAddress address) {
        byte[] bytes = address.getAddress();
        return (bytes != null) && (bytes.length == 4);
    }

    public static boolean isLoopback(InetAddress address) {
        byte[] bytes = address.getAddress();
        return (bytes != null) && (bytes.length == 4) &&
                (bytes[0] == (byte)127);
    }
}
