/*
 * Stands in for the Blu-ray player: the project's own host program for runs. It does the player's
 * part only: it mounts the example disc folder, starts the service xlet as a player starts a
 * service xlet, then an example disc xlet that builds a SidecarController, and a stand-in player.
 * At end of input it shuts the controller down and destroys the service xlet.
 */
package host;

import com.lormevio.bluray.sidecar.client.FileTransferHandler;
import com.lormevio.bluray.sidecar.client.SidecarClient;
import com.lormevio.bluray.sidecar.client.SidecarPluginMessageQueue;
import com.lormevio.bluray.sidecar.service.ServiceXlet;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;
import org.dvb.io.ixc.IxcRegistry;

import sidecar.SidecarController;
import sidecar.SidecarEnvironment;

public class HostExample
{
    public static void main(String[] args) throws Exception
    {
        // the disc and the player's storage
        System.setProperty("bluray.vfs.root", System.getProperty("bluray.vfs.root", "stubs/host/disc"));
        File storage = new File(System.getProperty("bluray.bindingunit.root", "target/storage"));
        storage.mkdirs();
        System.setProperty("bluray.bindingunit.root", storage.getPath());
        DiscManager.getDiscManager().setCurrentDisc("00000000000000000000000000000001");
        RegisterAccess.getInstance().setPSR(31, 0x30000); // profile 2: network access
        RegisterAccess.getInstance().setPSR(6, 1); // playlist 1
        RegisterAccess.getInstance().setPSR(4, 1); // title 1

        // the service xlet, under the ids of the settings' service path
        String[] service = SidecarEnvironment.getInstance().getHostConfig().split("/");
        ServiceXlet serviceXlet = new ServiceXlet();
        serviceXlet.initXlet(new HostXletContext(service[1], service[2], new String[] { "-SERVICE:sidecar" }));
        serviceXlet.startXlet();
        HostXletContext discContext = new HostXletContext(service[1], "4002", new String[0]);
        for (int i = 0; i < 500; i++)
        {
            try
            {
                IxcRegistry.lookup(discContext, SidecarEnvironment.getInstance().getHostConfig());
                break;
            }
            catch (Exception notYet)
            {
                Thread.sleep(10);
            }
        }

        // the example disc xlet
        Object client = Proxy.newProxyInstance(HostExample.class.getClassLoader(),
              new Class[] { SidecarClient.class, FileTransferHandler.class }, new InvocationHandler()
              {
                  public Object invoke(Object proxy, Method method, Object[] values)
                  {
                      System.out.println("disc asked: " + method.getName() + (values == null ? "" : " " + Arrays.asList(values)));
                      return null;
                  }
              });
        ArrayList interactiveTitles = new ArrayList();
        interactiveTitles.add(new Integer(1));
        SidecarController controller = new SidecarController(new SidecarPluginMessageQueue(discContext,
              (SidecarClient) client, (FileTransferHandler) client, "eng", "playback,fileTransfer", interactiveTitles));
        controller.registerClient();
        StandInPlayer player = new StandInPlayer(1);
        controller.onPlayerCreated(player);
        player.start();
        controller.sendDeviceInfo();

        while (System.in.read() != -1)
        {
        }
        controller.shutdown();
        serviceXlet.destroyXlet(true);
        Thread.sleep(200);
        System.exit(0);
    }
}
