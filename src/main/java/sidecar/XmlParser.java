package sidecar;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

/**
 * XmlParser - parses an XML file, handing its elements and text to a handler.
 */
public class XmlParser
{
    public static void parse(File file, ElementTextParser handler) throws Exception
    {
        SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
    }
}
