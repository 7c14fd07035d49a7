/*
 * Binds a proxy RemoteService in IxcRegistry that records each method name it is asked for. It
 * then builds a SidecarPluginMessageQueue for a second context, wraps it in a SidecarController
 * and a PluginHandler, and runs PluginStartTask followed by PluginCancelTask. The expected calls
 * show that starting registers the client with the service and that cancelling reaches it as
 * cancelFileTransfer.
 */
package sidecar;

import static org.junit.Assert.*;

import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;
import com.lormevio.bluray.sidecar.service.RemoteService;

import java.lang.reflect.Proxy;
import java.util.*;

import host.HostXletContext;
import org.dvb.io.ixc.IxcRegistry;
import org.junit.Test;

public class PluginTaskTest
{
    private final List calls = Collections.synchronizedList(new ArrayList());

    /**
     * The calls come from other threads, so the list is polled every 10 ms for up to five seconds;
     * the final assertion shows what arrived if the wait timed out.
     */
    private void await(String... expected) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 5000;
        while (!calls.equals(Arrays.asList(expected)) && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        assertEquals(Arrays.asList(expected), calls);
    }

    @Test
    public void cancelTaskCancelsTheTransferThroughTheService() throws Exception
    {
        // the service, as the settings' serviceIxcPath names it, records what the controller asks
        IxcRegistry.bind(new HostXletContext("7fff0001", "4001", null), "RemoteService", (RemoteService) Proxy
              .newProxyInstance(getClass().getClassLoader(), new Class[] { RemoteService.class }, (p, m, a) -> {
                  calls.add(m.getName());
                  return null;
              }));
        SidecarPluginMessageQueue plugin = new SidecarPluginMessageQueue(new HostXletContext("7fff0002", "4002",
              new String[0]), new PluginMessageQueueTest.Recorder(), null, "en", "", new ArrayList());
        PluginHandler handler = new PluginHandler(new SidecarController(plugin));

        new PluginStartTask(handler).run();
        new PluginCancelTask(handler).run();
        await("registerClient", "cancelFileTransfer");
    }
}
