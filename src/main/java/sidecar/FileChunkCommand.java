/*
 * Builds a "fileChunk" command describing one slice of a file by its name, starting offset and
 * byte count.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;

public class FileChunkCommand extends SidecarCommand {
    public FileChunkCommand() {
        super();
        setName("fileChunk");
        // The three-argument constructor calls this() first, so every instance starts with
        // Content-Length set to 1.
        setHeader("Content-Length", 1L);
    }
    
    public FileChunkCommand(String fileName, long startAddress, int numBytes) {
        this();
        setHeader("fileName", fileName);
        setHeader("startAddress", startAddress);
        setHeader("numBytes", numBytes);
    }
}
