package sidecar;

import javax.tv.xlet.XletContext;

/**
 * XletInfo - reads an xlet's identity from its context.
 */
public class XletInfo
{
    public static String getOrgId(XletContext context)
    {
        return (String) context.getXletProperty("dvb.org.id");
    }
}
