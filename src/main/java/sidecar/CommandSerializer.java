package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * CommandSerializer - the wire form of commands and responses: UTF-8 text lines ending CRLF, a
 * start line ("COMMAND name" or "RESPONSE status"), "name: value" header lines, an empty line,
 * then exactly Content-Length body bytes when that header is set.
 */
public class CommandSerializer
{
    public static final String CONTENT_LENGTH = "Content-Length";

    public void write(SidecarCommand command, OutputStream os) throws IOException
    {
        writeMessage("COMMAND " + command.getName(), command.getHeaders(), command.getBody(), os);
    }

    public void writeResponse(SidecarResponse response, OutputStream os) throws IOException
    {
        writeMessage("RESPONSE " + response.getStatus(), response.getHeaders(), response.getBody(), os);
    }

    /**
     * Headers without a value are left out. The body is cut or padded with zeros to
     * Content-Length bytes.
     */
    private void writeMessage(String startLine, Map headers, byte[] body, OutputStream os) throws IOException
    {
        StringBuffer text = new StringBuffer(startLine).append("\r\n");
        for (Iterator it = headers.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry header = (Map.Entry) it.next();
            if (header.getValue() != null)
                text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        os.write(text.append("\r\n").toString().getBytes("UTF-8"));
        String length = (String) headers.get(CONTENT_LENGTH);
        if (length != null)
        {
            byte[] bytes = new byte[Integer.parseInt(length.trim())];
            if (body != null)
                System.arraycopy(body, 0, bytes, 0, Math.min(body.length, bytes.length));
            os.write(bytes);
        }
    }

    /**
     * @return the next SidecarCommand or SidecarResponse, or null at the end of the stream
     */
    public Object read(InputStream in) throws IOException
    {
        String start = readLine(in);
        if (start == null)
            return null;
        SidecarCommand command = null;
        SidecarResponse response = null;
        if (start.startsWith("COMMAND "))
        {
            command = new SidecarCommand();
            command.setName(start.substring(8).trim());
        }
        else if (start.startsWith("RESPONSE "))
            response = new SidecarResponse(Integer.parseInt(start.substring(9).trim()));
        else
            throw new IOException("unknown start line: " + start);

        Map headers = command != null ? command.getHeaders() : response.getHeaders();
        String line;
        while ((line = readLine(in)) != null && line.length() > 0)
        {
            int colon = line.indexOf(':');
            if (colon > 0)
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        String length = (String) headers.get(CONTENT_LENGTH);
        if (length != null)
        {
            byte[] body = new byte[Integer.parseInt(length)];
            new DataInputStream(in).readFully(body);
            if (command != null)
                command.setBody(body);
            else
                response.setBody(body);
        }
        return command != null ? command : response;
    }

    /**
     * Reads up to LF and drops the CR before it; null at the end of the stream.
     */
    private String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n')
        {
            if (b < 0)
                return line.size() > 0 ? line.toString("UTF-8") : null;
            line.write(b);
        }
        String text = line.toString("UTF-8");
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}
