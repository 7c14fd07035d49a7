/*
 * Holds the reply to a SidecarCommand: a numeric status, string headers kept in the order set, and
 * an optional body; CommandSerializer writes it as a RESPONSE start line and fills a read one
 * through the map that getHeaders returns.
 */
package com.lormevio.bluray.sidecar;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SidecarResponse - the status, headers and optional body answering a SidecarCommand.
 */
public class SidecarResponse implements Serializable
{
    private int status;
    private LinkedHashMap headers = new LinkedHashMap();
    private byte[] body;

    /**
     * Defaults to status 200, the status the handlers here reply with on success.
     */
    public SidecarResponse()
    {
        this(200);
    }

    public SidecarResponse(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    public void setHeader(String key, String value)
    {
        headers.put(key, value);
    }

    public String getHeader(String key)
    {
        return (String) headers.get(key);
    }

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

    public String toString()
    {
        return status + " " + headers;
    }
}
