package sidecar;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * PermissionFileReader - reads the network host of a permission request file shipped beside the
 * xlet's classes.
 */
public class PermissionFileReader
{
    private final String path;

    public PermissionFileReader(String path)
    {
        this.path = path;
    }

    /**
     * @return the text of the file's host element, or null when it has none
     */
    public String read() throws Exception
    {
        final String[] host = new String[1];
        InputStream in = PermissionFileReader.class.getClassLoader().getResourceAsStream(path);
        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new ElementTextParser()
            {
                public void onCharacters(String text)
                {
                    if (currentElement.equals("host"))
                        host[0] = text;
                }
            });
        }
        finally
        {
            in.close();
        }
        return host[0];
    }
}
