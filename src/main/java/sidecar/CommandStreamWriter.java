/*
 * Adapts one command and its serializer to StreamWritable, so writing to any output stream is
 * handed to the serializer. finish holds nothing to release.
 */
package sidecar;

import com.lormevio.bluray.sidecar.SidecarCommand;

import java.io.OutputStream;

public class CommandStreamWriter implements StreamWritable {
    private SidecarCommand command;
    private CommandSerializer writer;

    public CommandStreamWriter(SidecarCommand command, CommandSerializer writer) {
        this.command = command;
        this.writer = writer;
    }

    public void writeTo(OutputStream os) throws Exception {
        writer.write(command, os);
    }

    public void finish() {
        // do nothing
    }
}
