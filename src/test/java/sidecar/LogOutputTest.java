/*
 * Checks each log output kind chosen by the sidecar.log property: file, socket, console and none.
 * open builds the output through SidecarEnvironment and installs it as Log's output. printed
 * captures System.out around a single log call. The file test checks the disc-folder path and CRLF
 * endings, and the socket tests check the greeting line, end of stream after close and silence
 * once the reader leaves.
 */
package sidecar;

import static org.junit.Assert.*;

import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import host.HostXletContext;
import org.bluray.ti.DiscManager;
import org.junit.Test;

public class LogOutputTest
{
    private final HostXletContext context = new HostXletContext("7fff0001", "4001", new String[0]);

    /**
     * Port 0 is passed wherever the output kind does not use a socket.
     */
    private ClientListener open(String kind, boolean append, int port)
    {
        System.setProperty("sidecar.log", kind);
        ClientListener output = SidecarEnvironment.getInstance().createLogOutput(context, "client.log", append, port);
        Log.setOutput(output);
        Log.enable();
        return output;
    }

    /** Logs the line with the output named and returns what it printed. */
    private String printed(String kind, String line)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failing log call cannot
        // leave the console redirected.
        System.setOut(new PrintStream(bytes, true));
        try
        {
            open(kind, false, 0);
            Log.log(line);
        }
        finally
        {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void fileOutputWritesTheDiscFolderAndPrintsWithoutOne() throws Exception
    {
        File root = Files.createTempDirectory("bu").toFile();
        System.setProperty("bluray.bindingunit.root", root.getPath());
        // With no current disc the file output still prints the line instead of dropping it.
        assertTrue(printed("file", "no disc").contains("no disc"));

        DiscManager.getDiscManager().setCurrentDisc("disc1");
        open("file", false, 0);
        Log.log("one");
        Log.log("two");
        // The file lives under root/orgId/discName, here 7fff0001/disc1, using the context's org
        // id.
        File log = new File(root, "7fff0001/disc1/client.log");
        // Each line ends in CRLF, so two lines give "one\r\ntwo\r\n".
        assertEquals("one\r\ntwo\r\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        // Reopening with append false truncates the file; after onClosed later lines are not
        // written, so it stays at 0 bytes.
        open("file", false, 0).onClosed();
        Log.log("after close");
        assertEquals(0, log.length());
    }

    @Test
    public void socketOutputSendsEachLineToTheReader() throws Exception
    {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        ClientListener output = open("socket", false, port);
        Socket reader = new Socket("127.0.0.1", port);
        reader.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(reader.getInputStream()));
        // The first line a reader gets is the bind announcement, before any logged line.
        assertEquals("socket bound to 127.0.0.1", in.readLine());
        Log.log("hello");
        assertEquals("hello", in.readLine());
        output.onClosed();
        // Closing the output ends the stream, so readLine returns null.
        assertNull(in.readLine());
        reader.close();
    }

    @Test
    public void socketOutputStaysQuietOnceItsReaderLeaves() throws Exception
    {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        open("socket", false, port);
        Socket reader = new Socket("127.0.0.1", port);
        // Reading the first byte makes sure the connection was accepted before the reader leaves.
        reader.getInputStream().read();
        reader.close();
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setErr(new PrintStream(bytes, true));
        try
        {
            for (int i = 0; i < 3; i++, Thread.sleep(20))
                Log.log("after the reader");
        }
        finally
        {
            System.setErr(err);
        }
        // Logging three times, 20 ms apart, after the reader left must print nothing to
        // System.err.
        assertEquals("", bytes.toString());
    }

    @Test
    public void consolePrintsAndNoneStaysSilent()
    {
        // Console output ends each line with the platform line separator.
        assertEquals("hi" + System.lineSeparator(), printed("console", "hi"));
        assertEquals("", printed("none", "hi"));
    }
}
