package sidecar;

/**
 * ConfigHandler - stores the flags of the disc's config.xml in a SidecarConfig, normalised by its
 * rule: the text of the fileTransferAvailable and fileTransferPermitted elements, Y or N.
 */
public class ConfigHandler extends ElementTextParser
{
    private static final String AVAILABLE = "fileTransferAvailable";
    private static final String PERMITTED = "fileTransferPermitted";

    private SidecarConfig config;

    public ConfigHandler(SidecarConfig config)
    {
        super();
        this.config = config;
    }

    public void onCharacters(String text) throws Exception
    {
        super.onCharacters(text);
        // Matched by qualified name wherever the element sits; other elements are ignored.
        if (currentElement.equals(AVAILABLE))
        {
            SidecarConfig.setFileTransferAvailable(config, SidecarConfig.normalizeFlag(config, text));
        }
        else if (currentElement.equals(PERMITTED))
        {
            SidecarConfig.setFileTransferPermitted(config, SidecarConfig.normalizeFlag(config, text));
        }
    }
}
