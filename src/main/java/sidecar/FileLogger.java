/*
 * Logs client events to a text file in a directory under the Blu-ray binding unit storage root,
 * named by organisation ID and current disc ID. onReady opens the writer, onEvent prints each
 * message to the console and appends it to the file, and onClosed closes the writer. If opening
 * fails, the error is printed and later events go to the console only.
 */
package sidecar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.tv.xlet.XletContext;

import org.bluray.ti.DiscManager;

public class FileLogger implements ClientListener
{
    private XletContext context;
    private String fileName;
    private boolean appendMode;
    private FileWriter writer;

    public FileLogger(XletContext context, String name, boolean appendMode)
    {
        this.context = context;
        fileName = name;
        this.appendMode = appendMode;
    }

    public void onReady()
    {
        try
        {
            final String currentDiscId = DiscManager.getDiscManager().getCurrentDisc().getId();

            String orgId = XletInfo.getOrgId(context);

            // The path is root/orgId/discId, with the root taken from the bluray.bindingunit.root
            // system property, so each disc of an organisation gets its own log directory.
            File discPath = new File(System.getProperty("bluray.bindingunit.root") + File.separator + orgId + File.separator + currentDiscId);
            if (!discPath.exists())
            {
                // If the directories cannot be made, the FileWriter below throws, the exception is
                // printed, and the writer stays null.
                discPath.getAbsoluteFile().mkdirs();
            }

            // With appendMode false an existing log is truncated; with true new lines are added to
            // its end.
            writer = new FileWriter(new File(discPath, fileName).getAbsolutePath(), appendMode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onClosed()
    {
        try
        {
            if(writer != null)
            {
                writer.close();
                // Clearing the field makes later onEvent calls console-only and makes a second
                // onClosed do nothing.
                writer = null;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void onEvent(String message)
    {
        System.out.println(message);

        try
        {
            if(writer != null)
            {
                writer.write(message);
                writer.write("\r\n");
                // Flushing after every line keeps the file current even if onClosed is never
                // called.
                writer.flush();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
