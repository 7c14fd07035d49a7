/*
 * Drives ServiceXlet through IXC and its TCP port. Each test sets system properties, PSR 31 and
 * xlet arguments, starts the service and looks up its RemoteService. It then checks what gets
 * bound, whether the port opens and which calls reach a client. A dynamic-proxy RemoteClient bound
 * under CLIENT records each call it gets. Binding, port opening and client calls are polled
 * against a 5 s deadline or given a short sleep, since they can finish after the triggering call
 * returns.
 */
package com.lormevio.bluray.sidecar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.controller.RemoteClient;

import host.HostXletContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.bluray.system.RegisterAccess;
import org.dvb.io.ixc.IxcRegistry;
import org.junit.Test;

import sidecar.NoOpClientListener;
import sidecar.Log;
import sidecar.SidecarRemoteService;

public class ServiceXletTest
{
    /**
     * Client identity used for lookups and as the registered client: same org as the service (app
     * 4001) but its own app id 4002.
     */
    private static final HostXletContext CLIENT = new HostXletContext("7fff0001", "4002", new String[0]);
    /**
     * Records each proxy call as "method firstArg"; guarded by its own monitor because calls can
     * come from service threads.
     */
    private final List calls = new ArrayList();
    private final List lines = new ArrayList();
    private ServiceXlet service;

    /**
     * Returns the service's RemoteService once it is bound, or null if it is not bound within 5 s;
     * log lines are captured into lines first so startup output is kept.
     */
    private RemoteService startService(int profile, String available, String[] args) throws Exception
    {
        Log.setOutput(new NoOpClientListener()
        {
            public void onEvent(String line)
            {
                synchronized (lines)
                {
                    lines.add(line);
                }
            }
        });
        // Binding port 0 yields a currently free port number, which is closed again so the service
        // can listen on it via sidecar.port.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("sidecar.port", String.valueOf(free.getLocalPort()));
        free.close();
        System.setProperty("sidecar.available", available);
        // PSR 31 carries the profile value the tests vary; the second test shows 0x10000 withholds
        // the port while 0x30000 allows it.
        RegisterAccess.getInstance().setPSR(31, profile);
        service = new ServiceXlet();
        HostXletContext context = new HostXletContext("7fff0001", "4001", args);
        service.initXlet(context);
        service.startXlet();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end)
        {
            try
            {
                // The RemoteService name is /orgId/appId/RemoteService, from the service context's
                // ids; NotBoundException means not registered yet, so keep polling.
                return (RemoteService) IxcRegistry.lookup(context, "/7fff0001/4001/RemoteService");
            }
            catch (NotBoundException notYet)
            {
                Thread.sleep(10);
            }
        }
        return null;
    }

    /**
     * True if the path currently resolves when looked up from the client context.
     */
    private boolean bound(String path)
    {
        try
        {
            IxcRegistry.lookup(CLIENT, path);
            return true;
        }
        catch (NotBoundException e)
        {
            return false;
        }
    }

    /**
     * Destroys the service and waits up to 5 s for its RemoteService to be unbound before
     * asserting that it is gone.
     */
    private void stopService() throws Exception
    {
        service.destroyXlet(true);
        long end = System.currentTimeMillis() + 5000;
        while (bound("/7fff0001/4001/RemoteService") && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertFalse(bound("/7fff0001/4001/RemoteService"));
    }

    /**
     * Any failure to connect to sidecar.port, refused or otherwise, counts as closed.
     */
    private boolean portOpen()
    {
        try
        {
            new Socket("127.0.0.1", Integer.getInteger("sidecar.port").intValue()).close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * wait(20) wakes regularly so the deadline is rechecked even without a notify; on timeout it
     * just returns and the following assertion reports the shortfall.
     */
    private void awaitCalls(int count) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 5000;
        synchronized (calls)
        {
            while (calls.size() < count && System.currentTimeMillis() < end)
                calls.wait(20);
        }
    }

    /**
     * Binds a proxy as "RemoteClient" under CLIENT's context, which is where the service looks for
     * a client registered as 7fff0001/4002.
     */
    private void bindClient() throws Exception
    {
        IxcRegistry.bind(CLIENT, "RemoteClient", (RemoteClient) Proxy.newProxyInstance(getClass().getClassLoader(),
              new Class[] { RemoteClient.class }, new InvocationHandler()
              {
                  public Object invoke(Object proxy, Method method, Object[] args)
                  {
                      synchronized (calls)
                      {
                          calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                          calls.notifyAll();
                      }
                      // Boolean queries answer true so the file-transfer checks can be observed to
                      // pass; void methods get null, and a null for a primitive boolean would fail
                      // on unboxing.
                      return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                  }
              }));
    }

    @Test
    public void startsWithTheLastServiceTypeAndTheConnectionAndTearsDown() throws Exception
    {
        // Of the two -SERVICE arguments the last wins, giving "last"; the unrelated "-x" is
        // ignored.
        RemoteService remote = startService(0x30000, "true", new String[] { "-SERVICE:first", "-x", "-SERVICE:last" });
        assertEquals("last", service.getServiceType());
        synchronized (lines)
        {
            assertTrue(lines.contains("host: localhost"));
        }
        // The port stays closed until startService is called on the remote interface, after which
        // the loop waits for it to open.
        assertFalse(portOpen());
        remote.startService("disc", "eng", "caps", new ArrayList());
        long end = System.currentTimeMillis() + 5000;
        while (!portOpen() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertTrue(portOpen());

        stopService();
        assertFalse(portOpen());
    }

    @Test
    public void withoutNetworkProfileOrSettingNoConnectionIsOffered() throws Exception
    {
        // With profile 0x10000 the port stays shut even though sidecar.available is "true".
        RemoteService remote = startService(0x10000, "true", new String[0]);
        remote.startService("disc", "eng", "caps", new ArrayList());
        Thread.sleep(100);
        assertFalse(portOpen());
        stopService();

        // Conversely, with the 0x30000 profile but sidecar.available "false", no RemoteService is
        // bound at all; this service runs under CLIENT, hence the 4002 path.
        System.setProperty("sidecar.available", "false");
        RegisterAccess.getInstance().setPSR(31, 0x30000);
        service = new ServiceXlet();
        service.initXlet(CLIENT);
        service.startXlet();
        Thread.sleep(200);
        assertFalse(bound("/7fff0001/4002/RemoteService"));
    }

    @Test
    public void aRegisteredClientHearsTheServiceUntilRemoved() throws Exception
    {
        RemoteService remote = startService(0x30000, "true", new String[0]);
        // App 4099 has nothing bound, so once it is registered the file-transfer query still
        // answers false rather than failing.
        remote.registerClient("7fff0001", "4099");
        Thread.sleep(50);
        assertFalse(service.isFileTransferSupported());

        bindClient();
        remote.registerClient("7fff0001", "4002");
        SidecarCommand command = new SidecarCommand();
        command.setName("startMovie");
        service.commandReceived(command);
        service.responseReceived(command, new SidecarResponse(200));
        service.connectionAdded("dev");
        service.connectionRemoved("dev");
        service.setDeviceConnected(true);
        service.setFileTransferCompleted(true);
        service.snapToFileTransferMenu();
        service.onTransferStarted(10);
        service.onTransferProgress(50);
        service.onTransferComplete(10, 10);
        service.onTransferCancelled();
        Exception error = new Exception("e");
        service.onTransferError(error);
        // Twelve notifications were sent, so wait for all twelve before comparing; the order must
        // match the order they were sent in.
        awaitCalls(12);
        // Only each call's first argument is recorded, so onTransferComplete(10, 10) shows as
        // "onTransferComplete 10".
        assertEquals("[commandReceived startMovie, responseReceived startMovie, connectionAdded dev, "
              + "connectionRemoved dev, setDeviceConnected true, setFileTransferCompleted true, snapToFileTransferMenu, "
              + "onTransferStarted 10, onTransferProgress 50, onTransferComplete 10, onTransferCancelled, "
              + "onTransferError " + error + "]", calls.toString());
        assertTrue(service.isFileTransferSupported() && service.isFileTransferAvailableInCurrentTitle()
              && service.isFileTransferPermitted("f", 1));

        // After removal the queries fall back to false instead of reaching the proxy's true
        // answers.
        remote.removeClient("7fff0001", "4002");
        Thread.sleep(50);
        assertFalse(service.isFileTransferSupported() || service.isFileTransferAvailableInCurrentTitle()
              || service.isFileTransferPermitted("f", 1));
        stopService();
    }

    @Test(expected = RemoteException.class)
    public void aFailureComesBackAsRemoteException() throws Exception
    {
        // A never-initialised ServiceXlet makes the property lookup fail, and that failure must
        // reach the caller as a RemoteException.
        new SidecarRemoteService(new ServiceXlet(), "localhost").getConnectionProperty("dev", "clientId");
    }
}
