package com.lormevio.bluray.sidecar.client;

import com.lormevio.bluray.sidecar.CommandHandler;

import java.util.ArrayList;

import javax.tv.xlet.XletContext;

/**
 * SidecarPlugin - handed to SidecarController by the disc application: its context, what it
 * offers the devices and, as a FileTransferHandler, the file transfer callbacks. As a
 * CommandHandler it also receives syncFormControls.
 */
public interface SidecarPlugin extends SidecarClient, CommandHandler, FileTransferHandler
{
    public XletContext getContext();

    public String getMenuLanguage();

    public String getCapabilities();

    /**
     * @return title numbers (Integer) of the disc's interactive titles
     */
    public ArrayList getInteractiveTitleConfigs();

    public boolean isFileTransferSupported();

    public boolean isFileTransferAvailableInCurrentTitle();

    public boolean isFileTransferPermitted(String fileName, long size);
}
