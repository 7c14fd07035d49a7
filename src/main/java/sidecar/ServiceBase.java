package sidecar;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

/**
 * ServiceBase - the Xlet the player loads for the service. Its queue thread runs
 * setUpApplication once, updateApplication on every pass and tearDownApplication at the end.
 */
public abstract class ServiceBase extends MessageDispatcher implements Xlet
{
    private XletContext context;

    public ServiceBase()
    {
        super("ServiceXlet");
    }

    public void initXlet(XletContext context)
    {
        this.context = context;
    }

    public void startXlet()
    {
        start();
    }

    public void pauseXlet()
    {
    }

    /**
     * Stops the queue thread, which then runs tearDownApplication. The subclass's own stop() may
     * mean something else, so the dispatcher's is called.
     */
    public void destroyXlet(boolean unconditional)
    {
        super.stop();
    }

    public XletContext getContext()
    {
        return context;
    }

    public void setUp() throws InterruptedException
    {
        super.setUp();
        setUpApplication();
    }

    public void onIdle() throws InterruptedException
    {
        updateApplication();
    }

    public void tearDown()
    {
        tearDownApplication();
        super.tearDown();
    }

    public abstract void setUpApplication() throws InterruptedException;

    public abstract void updateApplication() throws InterruptedException;

    public abstract void tearDownApplication();
}
