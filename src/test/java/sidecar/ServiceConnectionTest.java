/*
 * Runs ServiceXlet on a free local port with two device secrets and connects raw sockets as
 * devices. It checks authentication, the exchange of commands and responses, and chunked file
 * transfer. A proxy RemoteClient plays the disc, queuing each call as a name and its arguments.
 * await removes the first matching call from that queue, so each await uses up one call and a
 * repeated await waits for the next. Device writes the wire form by hand and parses replies with
 * CommandSerializer.
 */
package sidecar;

import static org.junit.Assert.*;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.controller.RemoteClient;
import com.lormevio.bluray.sidecar.service.RemoteService;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

import host.HostXletContext;

import java.io.*;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.security.MessageDigest;
import java.util.*;

import org.bluray.system.RegisterAccess;
import org.dvb.io.ixc.IxcRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Devices on 127.0.0.1 against the service xlet; a recording client stands in for the disc.
 */
public class ServiceConnectionTest
{
    private final List calls = Collections.synchronizedList(new ArrayList());
    private ServiceXlet service;
    private RemoteService remote;
    private int port;

    @Before
    public void startService() throws Exception
    {
        // Binding port 0 and closing the socket again gives a port number that the service then
        // takes up through sidecar.port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        System.setProperty("sidecar.port", "" + port);
        // The phone class falls back to the default secret "s1" and tablet has its own "s2"; auth
        // hashes the secret into authToken, so a wrong secret gives a different token.
        System.setProperty("sidecar.token.default", "s1");
        System.setProperty("sidecar.token.tablet", "s2");
        RegisterAccess.getInstance().setPSR(31, 0x20000);
        service = new ServiceXlet();
        // The proxy answers methods that return boolean with false and all others with null, and
        // records every call before answering.
        ServiceXlet.setClient(service, (RemoteClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {RemoteClient.class}, (p, m, a) -> {
                    calls.add(new Object[] {m.getName(), a});
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        HostXletContext context = new HostXletContext("7fff0001", "4001", new String[0]);
        service.initXlet(context);
        service.startXlet();
        // The binding shows up only after startXlet has done its work, so the lookup is retried
        // every 10 ms for up to five seconds while NotBoundException is thrown.
        for (long end = System.currentTimeMillis() + 5000; remote == null && System.currentTimeMillis() < end; )
        {
            try
            {
                remote = (RemoteService) IxcRegistry.lookup(context, "/7fff0001/4001/RemoteService");
            }
            catch (NotBoundException notYet)
            {
                Thread.sleep(10);
            }
        }
        // The list 1, 3 comes back to devices as "1,3" in the interactiveTitles header of
        // deviceInfo.
        remote.startService("Disc", "en", "fileTransfer", new ArrayList(Arrays.asList(1, 3)));
    }

    @After
    public void stopService() throws Exception
    {
        service.destroyXlet(true);
        // Waits until the lookup throws NotBoundException, so that the next test's service is not
        // found under the old binding; after five seconds it gives up without failing.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10))
        {
            try
            {
                IxcRegistry.lookup(null, "/7fff0001/4001/RemoteService");
            }
            catch (NotBoundException unbound)
            {
                return;
            }
        }
    }

    @Test
    public void authenticatedDevicesExchangeCommandsWithTheDisc() throws Exception
    {
        Device d = new Device();
        SidecarResponse r = d.auth("phone", "p1", "s1");
        // The disc's token is the SHA-1 hex of "secret:class:type:id", here "s1:phone:test:p1";
        // the device's authToken hashes the same parts in the order "class:type:id:secret".
        assertEquals(sha1("s1:phone:test:p1"), r.getHeader("discClientToken"));
        assertEquals(d.name(), await("connectionAdded")[0]);
        assertEquals(true, await("setDeviceConnected")[0]);
        SidecarCommand info = d.next("deviceInfo");
        assertEquals("Disc", info.getHeader("discName"));
        assertEquals("1,3", info.getHeader("interactiveTitles"));
        assertEquals("p1", remote.getConnectionProperty(d.name(), "clientId"));
        assertNull(remote.getConnectionProperty("nobody", "clientId"));

        // Wire form: a COMMAND line, header lines and a blank line. The disc answers 200 to the
        // received command object, and the device gets a response carrying the same commandId, 7.
        d.send(null, "COMMAND startMovie", "commandId: 7", "movie: intro");
        SidecarCommand movie = (SidecarCommand) await("commandReceived")[0];
        assertEquals("intro", movie.getHeader("movie"));
        remote.sendResponse(movie, new SidecarResponse(200));
        assertEquals("7", d.response().getHeader("commandId"));

        Device e = new Device();
        assertEquals(200, e.auth("tablet", "t1", "s2").getStatus());
        await("connectionAdded");
        await("setDeviceConnected");
        SidecarCommand one = command("menu");
        // The menu command goes to e alone and ping goes to both devices, so d's next command is
        // ping while e sees menu first and then ping.
        remote.sendCommandToConnection(one, e.name());
        SidecarCommand all = command("ping");
        remote.sendCommand(all);
        assertEquals("ping", d.next(null).getName());
        e.next("menu");
        SidecarCommand ping = e.next("ping");
        // The disc's responseReceived carries the very command object it sent, which assertSame
        // checks, together with e's status 204.
        e.send(null, "RESPONSE 204", "commandId: " + ping.getHeader("commandId"));
        Object[] reply = await("responseReceived");
        assertSame(all, reply[0]);
        assertEquals(204, ((SidecarResponse) reply[1]).getStatus());
        // Starting the service again under a new name pushes a fresh deviceInfo to the devices
        // still connected.
        remote.startService("Disc 2", "en", "", new ArrayList());
        assertEquals("Disc 2", d.next("deviceInfo").getHeader("discName"));

        // Each socket close removes its connection; setDeviceConnected false comes once both are
        // gone, and the count of 0 shows no further one is left queued.
        d.s.close();
        assertEquals(d.name(), await("connectionRemoved")[0]);
        e.s.close();
        assertEquals(e.name(), await("connectionRemoved")[0]);
        assertEquals(false, await("setDeviceConnected")[0]);
        assertEquals(0, count("setDeviceConnected"));
    }

    @Test
    public void devicesThatDoNotAuthenticateAreClosed() throws Exception
    {
        Device bad = new Device();
        // A wrong secret gets 400 and the connection is closed, so the next read returns null at
        // the end of the stream.
        assertEquals(400, bad.auth("phone", "p1", "wrong").getStatus());
        assertNull(bad.read());
        Device rude = new Device();
        // A command sent before authenticating gets no reply at all; the socket is simply closed.
        rude.send(null, "COMMAND startMovie", "commandId: 1", "movie: intro");
        assertNull(rude.read());
        Device bare = new Device();
        // An authenticate without clientId and authToken is answered 400 and then closed.
        bare.send(null, "COMMAND authenticate", "commandId: 1", "clientClass: phone");
        assertEquals(400, bare.response().getStatus());
        assertNull(bare.read());

        Device good = new Device();
        good.auth("phone", "p2", "s1");
        assertEquals(good.name(), await("connectionAdded")[0]);
        // Once good's connectionAdded has been taken, no other connectionAdded or commandReceived
        // is queued, so none of the rejected devices reached the disc.
        assertEquals(0, count("commandReceived") + count("connectionAdded"));
        // With the default secret set to the empty string, an authenticate hashed with that same
        // empty secret is still refused with 400.
        System.setProperty("sidecar.token.default", "");
        assertEquals(400, new Device().auth("phone", "p3", "").getStatus());
    }

    @Test
    public void fileArrivesWholeInChunks() throws Exception
    {
        File folder = Files.createTempDirectory("transfer").toFile();
        // Received bytes go into a temp folder and are saved under the name the device gave,
        // movie.bin.
        ServiceXlet.setFileTransferPath(service, folder.getPath());
        byte[] data = new byte[40000];
        new Random(1).nextBytes(data);
        Device d = new Device();
        d.auth("phone", "p1", "s1");
        SidecarCommand chunk = d.startTransfer(data.length);
        int chunks = 0;
        // Each fileChunk names startAddress and numBytes, and the device answers with that slice
        // of data until the disc sends fileTransferCompleted; as an example, 16384-byte chunks
        // would cover 40000 bytes as 16384, 16384 and 7232.
        for (; chunk.getName().equals("fileChunk"); chunks++, chunk = d.next(null))
        {
            int from = Integer.parseInt(chunk.getHeader("startAddress"));
            d.reply(chunk, 200, Arrays.copyOfRange(data, from, from + Integer.parseInt(chunk.getHeader("numBytes"))));
        }
        assertEquals("fileTransferCompleted", chunk.getName());
        d.reply(chunk, 200, null);
        assertTrue(chunks >= 3);
        // The disc-side progress calls come one per chunk, the last at 100, and completion reports
        // 40000 received of 40000.
        await("snapToFileTransferMenu");
        assertEquals(40000L, await("onTransferStarted")[0]);
        for (int i = 1; i < chunks; i++)
            await("onTransferProgress");
        assertEquals(100, await("onTransferProgress")[0]);
        assertArrayEquals(new Object[] {40000L, 40000L}, await("onTransferComplete"));
        assertEquals(true, await("setFileTransferCompleted")[0]);
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "movie.bin").toPath()));
    }

    @Test
    public void cancelErrorAndDropEndTheTransfer() throws Exception
    {
        // This test sets no transfer path, so bluray.bindingunit.root is pointed at a temp folder.
        System.setProperty("bluray.bindingunit.root", Files.createTempDirectory("bu").toString());
        Device d = new Device();
        d.auth("phone", "p1", "s1");
        SidecarCommand chunk = d.startTransfer(40000);
        // The disc cancels while a chunk request is outstanding; the device's late reply must not
        // disturb the next transfer, which starts again at address 0.
        remote.cancelFileTransfer();
        await("onTransferCancelled");
        d.reply(chunk, 200, new byte[16384]);

        chunk = d.startTransfer(40000);
        assertEquals("0", chunk.getHeader("startAddress"));
        // A 500 status on a chunk ends the transfer with onTransferError.
        d.reply(chunk, 500, null);
        await("onTransferError");

        d.startTransfer(40000);
        // Dropping the socket in the middle of a transfer also ends it with onTransferError.
        d.s.close();
        await("onTransferError");
    }

    private static SidecarCommand command(String name)
    {
        SidecarCommand command = new SidecarCommand();
        command.setName(name);
        return command;
    }

    private static String sha1(String text) throws Exception
    {
        // %040x pads the 160-bit digest to 40 hex digits and keeps the leading zeros that
        // BigInteger would drop.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))));
    }

    /**
     * Holds the calls monitor while scanning, since the proxy adds to the list from service
     * threads; it returns the argument array of the first call with that name and fails after five
     * seconds.
     */
    private Object[] await(String method) throws Exception
    {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10))
            synchronized (calls)
            {
                for (Iterator it = calls.iterator(); it.hasNext(); )
                {
                    Object[] call = (Object[]) it.next();
                    if (call[0].equals(method))
                    {
                        it.remove();
                        return (Object[]) call[1];
                    }
                }
            }
        throw new AssertionError("no " + method);
    }

    private int count(String method)
    {
        synchronized (calls)
        {
            int n = 0;
            for (Object call : calls)
                n += ((Object[]) call)[0].equals(method) ? 1 : 0;
            return n;
        }
    }

    /** A device: writes the wire form by hand and reads it with the serializer. */
    private class Device
    {
        final Socket s;
        final InputStream in;

        Device() throws Exception
        {
            Socket socket = null;
            // The service may not be listening yet, so the connect is retried every 20 ms; once
            // five seconds have passed, the last IOException is thrown.
            for (long end = System.currentTimeMillis() + 5000; socket == null; Thread.sleep(20))
                try
                {
                    socket = new Socket("127.0.0.1", port);
                }
                catch (IOException e)
                {
                    if (System.currentTimeMillis() > end)
                        throw e;
                }
            s = socket;
            // The five-second read timeout makes a missing reply fail the test instead of hanging
            // it.
            s.setSoTimeout(5000);
            in = new BufferedInputStream(s.getInputStream());
        }

        String name()
        {
            return "127.0.0.1:" + s.getLocalPort();
        }

        void send(byte[] body, String... lines) throws IOException
        {
            StringBuilder text = new StringBuilder();
            for (String line : lines)
                text.append(line).append("\r\n");
            // With a body, Content-Length is the last header and the bytes follow the blank line.
            if (body != null)
                text.append("Content-Length: ").append(body.length).append("\r\n");
            s.getOutputStream().write(text.append("\r\n").toString().getBytes("UTF-8"));
            if (body != null)
                s.getOutputStream().write(body);
        }

        Object read() throws IOException
        {
            return new CommandSerializer().read(in);
        }

        /** The next command of that name (any name for null). */
        SidecarCommand next(String name) throws IOException
        {
            // Skips responses and commands with other names; a null read, meaning the stream
            // ended, fails the test.
            for (Object m = read(); ; m = read())
            {
                assertNotNull(m);
                if (m instanceof SidecarCommand && (name == null || name.equals(((SidecarCommand) m).getName())))
                    return (SidecarCommand) m;
            }
        }

        SidecarResponse response() throws IOException
        {
            Object m;
            // Commands read while waiting are dropped; a null read fails the test.
            while (!((m = read()) instanceof SidecarResponse))
                assertNotNull(m);
            return (SidecarResponse) m;
        }

        SidecarResponse auth(String clientClass, String clientId, String secret) throws Exception
        {
            send(null, "COMMAND authenticate", "commandId: 1", "clientClass: " + clientClass, "clientType: test",
                    "clientId: " + clientId, "authToken: " + sha1(clientClass + ":test:" + clientId + ":" + secret));
            return response();
        }

        void reply(SidecarCommand command, int status, byte[] body) throws IOException
        {
            send(body, "RESPONSE " + status, "commandId: " + command.getHeader("commandId"));
        }

        /** Has the disc accept a startFileTransfer; returns the first chunk asked. */
        SidecarCommand startTransfer(int size) throws Exception
        {
            send(null, "COMMAND startFileTransfer", "commandId: 3", "fileName: movie.bin", "fileSize: " + size);
            // The disc accepts by answering 200 to the received command; the device then sees that
            // 200 and the first fileChunk request.
            remote.sendResponse((SidecarCommand) await("commandReceived")[0], new SidecarResponse(200));
            assertEquals(200, response().getStatus());
            return next("fileChunk");
        }
    }
}
