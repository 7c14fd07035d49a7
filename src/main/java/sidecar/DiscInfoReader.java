package sidecar;

import java.io.File;

/**
 * DiscInfoReader - reads the disc's English metadata file,
 * ${bluray.vfs.root}/BDMV/META/DL/bdmt_eng.xml.
 */
public class DiscInfoReader
{
    /**
     * @return the disc info read, or an empty one when the file is missing or broken (logged)
     */
    public static DiscInfo read()
    {
        File file = new File(System.getProperty("bluray.vfs.root"), "BDMV/META/DL/bdmt_eng.xml");
        DiscInfoParser parser = new DiscInfoParser();
        try
        {
            XmlParser.parse(file, parser);
        }
        catch (Exception x)
        {
            Log.error("Exception Reading Disc Info: " + file, x, false);
            return new DiscInfo();
        }
        return parser.getDiscInfo();
    }
}
