package sidecar;

import java.io.InputStream;
import java.util.Properties;

import javax.tv.xlet.XletContext;

/**
 * SidecarEnvironment - the sidecar's settings, read from sidecar.properties beside this class. A
 * Java system property of the same name overrides a setting.
 */
public class SidecarEnvironment
{
    private static SidecarEnvironment instance;

    private final Properties settings = new Properties();

    private SidecarEnvironment()
    {
        try
        {
            InputStream in = SidecarEnvironment.class.getResourceAsStream("sidecar.properties");
            try
            {
                settings.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            Log.error("Exception reading sidecar.properties", e, false);
        }
    }

    public static synchronized SidecarEnvironment getInstance()
    {
        if (instance == null)
            instance = new SidecarEnvironment();
        return instance;
    }

    private String get(String key)
    {
        return System.getProperty(key, settings.getProperty(key, ""));
    }

    public boolean isSidecarAvailable()
    {
        return "true".equalsIgnoreCase(get("sidecar.available"));
    }

    public int getStopTitle()
    {
        return Integer.parseInt(get("sidecar.stopTitle"));
    }

    public String getDiscName()
    {
        return get("sidecar.discName");
    }

    /**
     * @return the IXC name of the service's remote service
     */
    public String getHostConfig()
    {
        return get("sidecar.serviceIxcPath");
    }

    public int getPort()
    {
        return Integer.parseInt(get("sidecar.port"));
    }

    /**
     * @return the secret of the named token, or null when the settings hold none
     */
    public String getToken(String name)
    {
        String token = get("sidecar.token." + name);
        return token.length() > 0 ? token : null;
    }

    /**
     * Picks the log output the settings name: a file of the given name in the disc's folder, a
     * socket on the given port, standard output or nothing.
     */
    public ClientListener createLogOutput(XletContext context, String fileName, boolean append, int port)
    {
        String output = get("sidecar.log");
        if (output.equals("file"))
            return new FileLogger(context, fileName, append);
        if (output.equals("socket"))
            return new SocketLogger(port);
        if (output.equals("none"))
            return new NoOpClientListener();
        return new ConsoleLogger();
    }
}
