package com.lormevio.bluray.sidecar.client;

/**
 * FileTransferHandler - the disc application's part in a file transfer, handed to
 * SidecarPluginMessageQueue: it shows the transfer menu and follows the transfer.
 */
public interface FileTransferHandler
{
    /**
     * Brings the disc to its file transfer menu; the transfer starts after this returns.
     */
    public void snapToFileTransferMenu();

    public void onTransferStarted(long totalBytes);

    public void onTransferProgress(int percent);

    public void onTransferComplete(long bytesReceived, long totalBytes);

    public void onTransferCancelled();

    public void onTransferError(Throwable error);
}
