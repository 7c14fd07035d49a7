/*
 * Checks SidecarPluginMessageQueue as the thread in front of a SidecarClient and a
 * FileTransferHandler. Callbacks made on the queue reach them in call order on a single thread
 * that is not the caller's. Without a handler, the transfer callbacks and the snap reach nobody,
 * and file transfer is reported unsupported. The second test writes config.xml under the
 * bluray.vfs.root property and compares SidecarConfig's two flags with the queue's answers to the
 * transfer questions.
 */
package sidecar;

import static org.junit.Assert.*;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.client.FileTransferHandler;
import com.lormevio.bluray.sidecar.client.SidecarClient;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;

public class PluginMessageQueueTest
{
    /** Records each call with the thread it ran on. */
    static class Recorder implements SidecarClient, FileTransferHandler
    {
        /**
         * Both collections are synchronized because the calls arrive on the queue thread while the
         * test thread reads them.
         */
        final List calls = Collections.synchronizedList(new ArrayList());
        /**
         * Holds every thread a call ran on; a size of 1 means all calls shared one thread.
         */
        final Set threads = Collections.synchronizedSet(new HashSet());

        void add(String call)
        {
            calls.add(call);
            threads.add(Thread.currentThread());
        }

        public void execute(String name) { add("execute " + name); }
        public void changeAudio(int n) { }
        public void changeSubtitles(int n) { }
        public void onStopDisc(int title) { add("stop " + title); }
        public void connectionAdded(String name) { add("added " + name); }
        public void connectionRemoved(String name) { add("removed " + name); }
        public void snapToFileTransferMenu() { add("snap"); }
        public void onTransferStarted(long total) { }
        public void onTransferProgress(int percent) { }
        public void onTransferComplete(long received, long total) { }
        public void onTransferCancelled() { add("cancelled"); }
        public void onTransferError(Throwable error) { add("error " + error.getMessage()); }
    }

    private SidecarPluginMessageQueue queue(Recorder client, Recorder handler)
    {
        return new SidecarPluginMessageQueue(null, client, handler, "en", "", new ArrayList());
    }

    @Test
    public void callbacksReachClientAndHandlerInOrderOnTheQueueThread()
    {
        Recorder r = new Recorder();
        SidecarPluginMessageQueue q = queue(r, r);
        q.connectionAdded("a");
        q.onTransferCancelled();
        q.onTransferError(new Exception("x"));
        q.connectionRemoved("a");
        q.onStopDisc(3);
        SidecarCommand sync = new SidecarCommand();
        sync.setName("syncFormControls");
        q.handleCommand(sync);
        // returns only once every earlier message has run
        q.snapToFileTransferMenu();
        assertEquals(Arrays.asList("added a", "cancelled", "error x", "removed a", "stop 3",
              "execute syncFormControls", "snap"), r.calls);
        assertEquals(1, r.threads.size());
        // Together with the size of 1, this shows each callback ran on the queue's own thread and
        // none ran on the caller's.
        assertFalse(r.threads.contains(Thread.currentThread()));
        assertTrue(q.isFileTransferSupported());

        Recorder client = new Recorder();
        // With a null handler, cancelled, error and snap are all dropped; the client still gets
        // execute, so its list holds only "execute movie".
        q = queue(client, null);
        q.onTransferCancelled();
        q.onTransferError(new Exception("y"));
        q.execute("movie");
        q.snapToFileTransferMenu();
        assertEquals(Arrays.asList("execute movie"), client.calls);
        assertFalse(q.isFileTransferSupported());
    }

    private SidecarConfig config;

    /** Writes config.xml (removes it when xml is null), reads it and asks a queue. */
    private String read(String xml) throws Exception
    {
        // The file lives under the folder named by bluray.vfs.root, at BDMV/JAR/99999; it is
        // deleted first so that one case's file cannot carry over into the next.
        File file = new File(System.getProperty("bluray.vfs.root"), "BDMV/JAR/99999/config.xml");
        file.getParentFile().mkdirs();
        file.delete();
        if (xml != null)
            Files.write(file.toPath(), ("<config>" + xml + "</config>").getBytes());
        // A new SidecarConfig is built for each case, so it reads the file as that case left it;
        // the four answers are joined with spaces.
        config = new SidecarConfig();
        SidecarPluginMessageQueue q = queue(new Recorder(), null);
        return config.getFileTransferAvailable() + " " + config.getFileTransferPermitted() + " "
              + q.isFileTransferAvailableInCurrentTitle() + " " + q.isFileTransferPermitted("f", 1);
    }

    @Test
    public void configFlagsAndTransferAnswers() throws Exception
    {
        System.setProperty("bluray.vfs.root", Files.createTempDirectory("vfs").toString());
        String a = "fileTransferAvailable>", p = "fileTransferPermitted>";
        // The available flag comes back when it is "y" and the permitted flag when it is "Y", with
        // both queue answers true. "yes" reads as null while "N" is kept; a missing file, or one
        // that does not parse (the stray "&"), gives null for both flags and false answers.
        assertEquals("y Y true true", read("<" + a + "y</" + a + "<" + p + "Y</" + p));
        assertEquals("null N false false", read("<" + a + "yes</" + a + "<" + p + "N</" + p));
        assertEquals("N null false false", read("<" + a + "N</" + a));
        assertEquals("null null false false", read(null));
        assertEquals("null null false false", read("&<" + a + "Y</" + a));
        // broken keeps the config built from the malformed file; the next read writes a valid
        // file, yet broken still reports null.
        SidecarConfig broken = config;
        read("<" + a + "Y</" + a);
        // parsed once: the broken file is not read again
        assertEquals("null", broken.getFileTransferAvailable());
    }
}
