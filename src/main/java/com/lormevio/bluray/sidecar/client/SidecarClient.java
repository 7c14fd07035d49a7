package com.lormevio.bluray.sidecar.client;

/**
 * SidecarClient - what the sidecar asks of the disc application: acts that devices request and
 * the connections they come through.
 */
public interface SidecarClient
{
    /**
     * Runs the named item of the disc, such as a movie a device asked to start.
     */
    public void execute(String name);

    public void changeAudio(int streamNumber);

    public void changeSubtitles(int streamNumber);

    public void onStopDisc(int title);

    public void connectionAdded(String name);

    public void connectionRemoved(String name);
}
