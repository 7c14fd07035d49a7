/*
 * Stand-in for the Blu-ray player's inter-xlet communication registry: the project's own code for
 * tests and runs, not the player's. Objects are bound and looked up within one JVM under
 * "/<dvb.org.id>/<dvb.app.id>/<name>" of the binding xlet's context.
 */
package org.dvb.io.ixc;

import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.util.HashMap;

import javax.tv.xlet.XletContext;

public class IxcRegistry
{
    private static final HashMap bound = new HashMap();

    public static synchronized void bind(XletContext context, String name, Remote object) throws AlreadyBoundException
    {
        String path = pathOf(context, name);
        if (bound.containsKey(path))
            throw new AlreadyBoundException(path);
        bound.put(path, object);
    }

    public static synchronized void unbind(XletContext context, String name) throws NotBoundException
    {
        String path = pathOf(context, name);
        if (bound.remove(path) == null)
            throw new NotBoundException(path);
    }

    public static synchronized Remote lookup(XletContext context, String path) throws NotBoundException
    {
        Remote object = (Remote) bound.get(path);
        if (object == null)
            throw new NotBoundException(path);
        return object;
    }

    private static String pathOf(XletContext context, String name)
    {
        return "/" + context.getXletProperty("dvb.org.id") + "/" + context.getXletProperty("dvb.app.id") + "/" + name;
    }
}
