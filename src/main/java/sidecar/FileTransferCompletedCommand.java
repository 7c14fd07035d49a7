/*
 * A SidecarCommand whose name is set to "fileTransferCompleted" when it is constructed.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;

public class FileTransferCompletedCommand extends SidecarCommand
{
    public FileTransferCompletedCommand()
    {
        super();

        setName("fileTransferCompleted");
    }
}
