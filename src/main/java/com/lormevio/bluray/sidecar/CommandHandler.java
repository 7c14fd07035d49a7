package com.lormevio.bluray.sidecar;

/**
 * CommandHandler - receives the commands registered for it and the responses to the commands it
 * sent.
 */
public interface CommandHandler
{
    public void handleCommand(SidecarCommand command);

    public void handleResponse(SidecarCommand command, SidecarResponse response);
}
