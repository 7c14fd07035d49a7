package sidecar;

/**
 * DiscInfo - the disc's name and language from its metadata; null where none was read.
 */
public class DiscInfo
{
    private String name;
    private String language;

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }
}
