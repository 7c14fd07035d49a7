/*
 * Declares operations to open a URL, send commands, pairs and lines, and read replies, lines or a
 * status.
 */
package sidecar;

public interface MessageSink
{
    void sendCommand(String command) throws Exception;

    void open(String url) throws Exception;

    void sendPair(String first, String second) throws Exception;

    void writeLine(String line);

    int getStatus();

    String readReply();

    String readLine();
}
