package sidecar;

/**
 * DiscInfoParser stores the text of the disc name and language elements
 * of the disc info document.
 */
public class DiscInfoParser extends ElementTextParser
{
    private static final String NAME = "di:name";
    private static final String LOC = "di:language";

    private DiscInfo discInfo;

    public DiscInfoParser()
    {
        super();
        // One DiscInfo per parser. getDiscInfo returns this same instance.
        discInfo = new DiscInfo();
    }

    public void onCharacters(String text) throws Exception
    {
        super.onCharacters(text);
        // Qualified names are matched exactly, prefix included. Text under any other element is
        // ignored.
        if (currentElement.equals(NAME))
        {
            discInfo.setName(text);
        }
        else if (currentElement.equals(LOC))
        {
            discInfo.setLanguage(text);
        }
    }

    public DiscInfo getDiscInfo()
    {
        return discInfo;
    }
}
