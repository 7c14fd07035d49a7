/*
 * SAX handler base that remembers the qualified name of the element last opened. It passes each
 * trimmed, non-blank text chunk to onCharacters, which subclasses override to pick out the
 * elements they want.
 */
package sidecar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ElementTextParser - hands the text of each element to onCharacters, with currentElement
 * holding the element's qualified name.
 */
public class ElementTextParser extends DefaultHandler
{
    protected String currentElement = "";

    public ElementTextParser()
    {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        currentElement = qName;
    }

    public void endElement(String uri, String localName, String qName)
    {
        // Cleared on every close, so text that follows a nested element's end inside its parent is
        // seen with an empty name.
        currentElement = "";
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Whitespace-only chunks, such as indentation, are dropped here.
        String text = new String(ch, start, length).trim();
        if (text.length() == 0)
            return;
        try
        {
            onCharacters(text);
        }
        catch (Exception e)
        {
            // The wrapping lets onCharacters throw any exception through a callback limited to
            // SAXException.
            throw new SAXException(e);
        }
    }

    public void onCharacters(String text) throws Exception
    {
    }
}
