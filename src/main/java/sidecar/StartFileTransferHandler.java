package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;
import com.lormevio.bluray.sidecar.client.SidecarClient;

/**
 * StartFileTransferHandler - answers a device's request to send a file ("fileName", "fileSize"):
 * 200 when no other transfer runs and the disc supports file transfer, offers it in the current
 * title and permits this file, else 403; 400 when the name or size is missing or the size is not a
 * number. The service pulls the file on the 200.
 */
public class StartFileTransferHandler extends ClientHandler
{
    public StartFileTransferHandler(SidecarController controller, SidecarClient client)
    {
        super(controller, client);
    }

    public String getCommandName()
    {
        return "startFileTransfer";
    }

    public void handleCommand(SidecarCommand command)
    {
        reply(command, new SidecarResponse(check(command.getHeader("fileName"), command.getHeader("fileSize"))));
    }

    private int check(String fileName, String fileSize)
    {
        long size;
        try
        {
            size = Long.parseLong(fileSize);
        }
        catch (NumberFormatException x)
        {
            return 400;
        }
        if (fileName == null)
            return 400;
        if (!controller.isFileTransferActive() && controller.isFileTransferSupported()
              && controller.isFileTransferAvailableInCurrentTitle() && controller.isFileTransferPermitted(fileName, size))
            return 200;
        return 403;
    }
}
