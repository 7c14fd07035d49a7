/*
 * Runs a SidecarController with a Plugin that records what it hears, against a ServiceXlet
 * subclass that records each call before passing it on. setUp gives each test a fresh application
 * id, so every test binds under new IxcRegistry paths. It also writes disc metadata naming "Meta
 * Disc", sets the sidecar properties and starts the service, then waits for the service binding
 * and registers the client. ask plays a device command through commandReceived and takes the
 * disc's reply from the recorded sendResponse. awaitCall removes the first matching recorded call.
 */
package sidecar;

import static org.junit.Assert.*;

import com.lormevio.bluray.sidecar.CommandHandler;
import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarPlugin;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

import host.HostXletContext;
import host.StandInPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.media.Controller;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.io.ixc.IxcRegistry;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/**
 * The controller against the real service xlet (no-op device side: register 31 offers no
 * network); what reaches the service is recorded.
 */
public class SidecarControllerTest
{
    /**
     * Static, so it keeps counting across test instances; the application ids come out as 4001,
     * 4002 and so on.
     */
    private static int next;
    private final List calls = Collections.synchronizedList(new ArrayList());
    private final List heard = Collections.synchronizedList(new ArrayList());
    /**
     * Read by Plugin.isFileTransferAvailableInCurrentTitle; the transfer test switches it off and
     * on.
     */
    private boolean available = true;
    private String app;
    private HostXletContext clientContext;
    private ServiceXlet service;
    private SidecarController controller;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() throws Exception
    {
        app = String.valueOf(4000 + ++next);
        File meta = new File(dir.getRoot(), "BDMV/META/DL");
        meta.mkdirs();
        // bdmt_eng.xml under BDMV/META/DL names the disc "Meta Disc", the name used while
        // sidecar.discName is empty.
        Files.write(new File(meta, "bdmt_eng.xml").toPath(),
              "<di:discinfo xmlns:di='urn:BDA:bdmv;discinfo'><di:name>Meta Disc</di:name></di:discinfo>".getBytes());
        System.setProperty("bluray.vfs.root", dir.getRoot().getPath());
        System.setProperty("sidecar.discName", "");
        // 7 is the title number that onStopDisc receives after a stopDisc command.
        System.setProperty("sidecar.stopTitle", "7");
        System.setProperty("sidecar.serviceIxcPath", "/7fff0001/" + app + "/RemoteService");
        System.setProperty("sidecar.port", "0");
        service = new ServiceXlet()
        {
            // Each override records its arguments first and then calls super, so the real service
            // still acts on the call.
            public void registerClient(String o, String a) { record("registerClient", o, a); super.registerClient(o, a); }
            public void removeClient(String o, String a) { record("removeClient", o, a); super.removeClient(o, a); }
            public void start(String h, String n, String l, String c, ArrayList t) { record("start", n, l, c, t); super.start(h, n, l, c, t); }
            public void sendCommand(SidecarCommand c) { record("sendCommand", c); super.sendCommand(c); }
            public void sendResponse(SidecarCommand c, SidecarResponse r) { record("sendResponse", c, r); super.sendResponse(c, r); }
        };
        service.initXlet(new HostXletContext("7fff0001", app, new String[] {"-SERVICE:test"}));
        service.startXlet();
        clientContext = new HostXletContext("7fff0002", app, null);
        controller = new SidecarController(new Plugin());
        // The client can register only once the service binding can be found; afterwards setUp
        // waits until the service holds the client.
        await(() -> lookup("/7fff0001/" + app + "/RemoteService") != null);
        controller.registerClient();
        await(() -> ServiceXlet.getClient(service) != null);
    }

    @After
    public void tearDown()
    {
        controller.shutdown();
        service.destroyXlet(true);
    }

    @Test
    public void registersWithTheServiceAndRemovesItself() throws Exception
    {
        // The recorded ids are the client context's first two ids; the service holds the very
        // object bound at /7fff0002/app/RemoteClient.
        assertEquals(Arrays.asList("registerClient", "7fff0002", app), awaitCall("registerClient", null));
        assertSame(lookup("/7fff0002/" + app + "/RemoteClient"), ServiceXlet.getClient(service));
        controller.removeClient();
        await(() -> ServiceXlet.getClient(service) == null);
        assertNull(lookup("/7fff0002/" + app + "/RemoteClient"));
    }

    @Test
    public void shutdownRemovesTheClientReleasesThePlayerAndStops() throws Exception
    {
        controller.onPlayerCreated(new StandInPlayer(1));
        controller.shutdown();
        assertEquals(Controller.Unrealized, PlayerManager.getState());
        await(() -> ServiceXlet.getClient(service) == null);
        // Polls the names of the live threads until none is App[ClientDispatcher], showing that
        // shutdown ended the controller's dispatcher thread.
        await(() -> !Thread.getAllStackTraces().keySet().toString().contains("App[ClientDispatcher]"));
    }

    @Test
    public void handlersActOnTheirCommandsAndReply() throws Exception
    {
        StandInPlayer player = new StandInPlayer(1);
        controller.onPlayerCreated(player);
        RegisterAccess.getInstance().setPSR(4, 3);
        RegisterAccess.getInstance().setPSR(6, 1);
        assertEquals(200, ask("startMovie", "movie", "m1").getStatus());
        ask("changeAudio", "stream", "2");
        ask("changeSubtitles", "stream", "3");
        assertEquals(Arrays.asList("execute m1", "audio 2", "subtitles 3"), heard);
        SidecarResponse sync = ask("syncFormControls");
        // The syncFormControls reply carries the player's state and rate; the command is then also
        // passed to the plugin's handleCommand, which the next line waits for.
        assertEquals("500 1.0", sync.getHeader("state") + " " + sync.getHeader("rate"));
        await(() -> heard.contains("command syncFormControls"));
        // togglePaused moves the rate from 1.0 to 0.0 and back again.
        ask("togglePaused");
        assertEquals(0.0f, player.getRate(), 0);
        ask("togglePaused");
        assertEquals(1.0f, player.getRate(), 0);
        assertEquals("true", ask("getMenuState").getHeader("interactive"));
        // the tracker sends player events until prepareStop
        player.reachMark(4);
        awaitCall("sendCommand", "markReached");
        // After prepareStop, mark 5 sends nothing while refreshMenu still sends menuState; calls
        // then holds no markReached, because the earlier one was taken by awaitCall.
        ask("prepareStop");
        player.reachMark(5);
        controller.refreshMenu();
        assertEquals("true", ((SidecarCommand) awaitCall("sendCommand", "menuState").get(1)).getHeader("interactive"));
        assertFalse(calls.toString().contains("markReached"));
        ask("stopDisc");
        // stopDisc calls onStopDisc with the sidecar.stopTitle value 7 and removes the client from
        // the service.
        await(() -> heard.contains("stopDisc 7") && ServiceXlet.getClient(service) == null);
    }

    @Test
    public void commandWithoutHandlerOrIdGetsNoReply() throws Exception
    {
        // The command without an ID still runs ("execute quiet") but gets no sendResponse, and the
        // unknown command gets none either, so ask's awaitCall takes the getMenuState reply first.
        SidecarCommand command = new SidecarCommand();
        command.setName("startMovie");
        command.setHeader("movie", "quiet");
        service.commandReceived(command);
        SidecarCommand bogus = new SidecarCommand();
        bogus.setName("bogus");
        bogus.setHeader(SidecarCommand.ID, "1");
        service.commandReceived(bogus);
        ask("getMenuState");
        assertEquals(Arrays.asList("execute quiet"), heard);
    }

    @Test
    public void dispatchedCommandsReachTheServiceAndRepliesTheirSender() throws Exception
    {
        CommandHandler sender = new CommandHandler()
        {
            public void handleCommand(SidecarCommand command) {}
            public void handleResponse(SidecarCommand command, SidecarResponse response) { heard.add("sender " + response.getStatus()); }
        };
        SidecarCommand hello = new SidecarCommand();
        hello.setName("hello");
        // hello is sent through the service; replies are routed by command, so the controller's
        // own transferMenuOpened reaches Plugin.handleResponse while hello's reply reaches sender.
        controller.dispatchCommand(sender, hello);
        awaitCall("sendCommand", "hello");
        controller.onFileTransferMenuOpened();
        SidecarCommand opened = (SidecarCommand) awaitCall("sendCommand", "transferMenuOpened").get(1);
        service.responseReceived(opened, new SidecarResponse(200));
        service.responseReceived(hello, new SidecarResponse(201));
        await(() -> heard.equals(Arrays.asList("response transferMenuOpened 200", "sender 201")));
        controller.onFileTransferMenuClosed();
        awaitCall("sendCommand", "transferMenuClosed");
    }

    @Test
    public void deviceInfoTakesTheDiscNameFromSettingsElseTheDiscMetadata() throws Exception
    {
        controller.sendDeviceInfo();
        // start receives the metadata name, the plugin's language "fra", its capabilities and the
        // title list 1, 3; hasInteractiveTitle answers from that same list.
        assertEquals(Arrays.asList("start", "Meta Disc", "fra", "caps", Arrays.asList(1, 3)), awaitCall("start", null));
        System.setProperty("sidecar.discName", "Set Disc");
        controller.sendDeviceInfo();
        assertEquals("Set Disc", awaitCall("start", null).get(1));
        assertTrue(controller.hasInteractiveTitle(3));
        assertFalse(controller.hasInteractiveTitle(2));
        // Under a root with no metadata, DiscInfoReader gives a null name.
        System.setProperty("bluray.vfs.root", new File(dir.getRoot(), "none").getPath());
        assertNull(DiscInfoReader.read().getName());
    }

    @Test
    public void fileTransferIsAllowedOnlyWhenAvailablePermittedAndNoneRuns() throws Exception
    {
        // The answers are 200 when the plugin permits the name (only ok.bin), 403 when it refuses,
        // 400 when fileSize is not a number, 403 while unavailable, and 403 once a transfer has
        // started.
        assertEquals(200, ask("startFileTransfer", "fileName", "ok.bin", "fileSize", "10").getStatus());
        assertEquals("permitted ok.bin 10", heard.get(0));
        assertEquals(403, ask("startFileTransfer", "fileName", "no.bin", "fileSize", "10").getStatus());
        assertEquals(400, ask("startFileTransfer", "fileName", "ok.bin", "fileSize", "ten").getStatus());
        available = false;
        assertEquals(403, ask("startFileTransfer", "fileName", "ok.bin", "fileSize", "10").getStatus());
        available = true;
        controller.onTransferStarted(10);
        assertEquals(403, ask("startFileTransfer", "fileName", "ok.bin", "fileSize", "10").getStatus());
    }

    @Test
    public void resetConnectionRegistersAgainAndCloseClientRemovesIt() throws Exception
    {
        awaitCall("registerClient", null);
        // resetConnection removes the client and then registers it again, so both calls are
        // awaited in that order.
        controller.resetConnection();
        awaitCall("removeClient", null);
        awaitCall("registerClient", null);
        await(() -> ServiceXlet.getClient(service) != null);
        assertSame(lookup("/7fff0002/" + app + "/RemoteClient"), ServiceXlet.getClient(service));
        new CloseClientAction(controller, null).deliver();
        await(() -> ServiceXlet.getClient(service) == null);
    }

    /** Sends a command as a device would; the disc's first reply must answer it. */
    private SidecarResponse ask(String name, String... headers) throws Exception
    {
        SidecarCommand command = new SidecarCommand();
        command.setName(name);
        command.setHeader(SidecarCommand.ID, name);
        // Headers come as name and value pairs; an odd count would go past the end of the array at
        // i + 1.
        for (int i = 0; i < headers.length; i += 2)
            command.setHeader(headers[i], headers[i + 1]);
        service.commandReceived(command);
        // The first recorded sendResponse is taken as this command's reply, and assertSame
        // confirms it answers the same command object.
        List reply = awaitCall("sendResponse", null);
        assertSame(command, reply.get(1));
        return (SidecarResponse) reply.get(2);
    }

    private void record(Object... call)
    {
        calls.add(Arrays.asList(call));
    }

    /**
     * A null commandName matches any call of the method; otherwise the call's second element must
     * be a SidecarCommand with that name.
     */
    private List awaitCall(String method, String commandName) throws Exception
    {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end)
        {
            synchronized (calls)
            {
                for (Iterator it = calls.iterator(); it.hasNext(); )
                {
                    List call = (List) it.next();
                    if (call.get(0).equals(method) && (commandName == null || commandName.equals(((SidecarCommand) call.get(1)).getName())))
                    {
                        it.remove();
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method + " " + commandName + " in " + calls);
    }

    private static void await(BooleanSupplier condition) throws Exception
    {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns null on any failure, not only when nothing is bound, so await can poll until a
     * binding appears or disappears.
     */
    private Object lookup(String path)
    {
        try
        {
            return IxcRegistry.lookup(clientContext, path);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Only ok.bin is permitted, and every permission question is recorded in heard along with the
     * name and size asked.
     */
    private class Plugin implements SidecarPlugin
    {
        public XletContext getContext() { return clientContext; }
        public String getMenuLanguage() { return "fra"; }
        public String getCapabilities() { return "caps"; }
        public ArrayList getInteractiveTitleConfigs() { return new ArrayList(Arrays.asList(1, 3)); }
        public boolean isFileTransferSupported() { return true; }
        public boolean isFileTransferAvailableInCurrentTitle() { return available; }
        public boolean isFileTransferPermitted(String name, long size) { heard.add("permitted " + name + " " + size); return name.equals("ok.bin"); }
        public void execute(String name) { heard.add("execute " + name); }
        public void changeAudio(int stream) { heard.add("audio " + stream); }
        public void changeSubtitles(int stream) { heard.add("subtitles " + stream); }
        public void onStopDisc(int title) { heard.add("stopDisc " + title); }
        public void handleCommand(SidecarCommand command) { heard.add("command " + command.getName()); }
        public void handleResponse(SidecarCommand command, SidecarResponse response) { heard.add("response " + command.getName() + " " + response.getStatus()); }
        public void connectionAdded(String name) {}
        public void connectionRemoved(String name) {}
        public void snapToFileTransferMenu() {}
        public void onTransferStarted(long totalBytes) {}
        public void onTransferProgress(int percent) {}
        public void onTransferComplete(long bytesReceived, long totalBytes) {}
        public void onTransferCancelled() {}
        public void onTransferError(Throwable error) {}
    }
}
