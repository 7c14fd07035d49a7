package com.lormevio.bluray.sidecar;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SidecarCommand - a named command with "name: value" headers and an optional body, exchanged
 * between a device, the service xlet and the disc xlet.
 */
public class SidecarCommand implements Serializable
{
    /** Header that pairs a command with its response; a command carrying it expects a reply. */
    public static final String ID = "commandId";

    private String name;
    private String source;
    private LinkedHashMap headers = new LinkedHashMap();
    private byte[] body;

    public SidecarCommand()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setHeader(String key, String value)
    {
        headers.put(key, value);
    }

    public void setHeader(String key, long value)
    {
        setHeader(key, String.valueOf(value));
    }

    public void setHeader(String key, int value)
    {
        setHeader(key, String.valueOf(value));
    }

    public String getHeader(String key)
    {
        return (String) headers.get(key);
    }

    /**
     * Headers in the order they were set.
     */
    public Map getHeaders()
    {
        return headers;
    }

    public byte[] getBody()
    {
        return body;
    }

    public void setBody(byte[] body)
    {
        this.body = body;
    }

    /**
     * A command that carries a commandId header expects a response with the same id.
     */
    public boolean isReplyExpected()
    {
        return getHeader(ID) != null;
    }

    /**
     * The name of the handler that sent this command, so its response finds its way back.
     */
    public void setSource(String source)
    {
        this.source = source;
    }

    public String getSource()
    {
        return source;
    }

    public String toString()
    {
        StringBuffer text = new StringBuffer().append(name);
        for (Iterator it = headers.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            text.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }
}
