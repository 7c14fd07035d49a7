/*
 * Stand-in for the context the Blu-ray player gives an xlet: the project's own code for tests and
 * runs. It answers the xlet's org id, app id and arguments.
 */
package host;

import javax.tv.xlet.XletContext;

public class HostXletContext implements XletContext
{
    private final String orgId;
    private final String appId;
    private final String[] args;

    public HostXletContext(String orgId, String appId, String[] args)
    {
        this.orgId = orgId;
        this.appId = appId;
        this.args = args;
    }

    public Object getXletProperty(String key)
    {
        if ("dvb.org.id".equals(key))
            return orgId;
        if ("dvb.app.id".equals(key))
            return appId;
        if (XletContext.ARGS.equals(key))
            return args;
        return null;
    }

    public void notifyDestroyed()
    {
    }

    public void notifyPaused()
    {
    }

    public void resumeRequest()
    {
    }
}
