/*
 * The remote interface of the disc xlet, which the service calls over IXC. Through it the service
 * delivers device commands and the responses to commands, and reports connections that are added
 * or removed. It also asks whether a file transfer is supported, available and permitted, and
 * passes on the transfer's start, progress, completion, cancellation or error. Any method may
 * throw RemoteException when the call between xlets fails.
 */
package com.lormevio.bluray.sidecar.controller;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RemoteClient - what the disc xlet exports over IXC as "RemoteClient" for the service to call.
 */
public interface RemoteClient extends Remote
{
    public void commandReceived(SidecarCommand command) throws RemoteException;

    public void responseReceived(SidecarCommand command, SidecarResponse response) throws RemoteException;

    public void connectionAdded(String name) throws RemoteException;

    public void connectionRemoved(String name) throws RemoteException;

    public void setDeviceConnected(boolean connected) throws RemoteException;

    public void setFileTransferCompleted(boolean completed) throws RemoteException;

    public boolean isFileTransferSupported() throws RemoteException;

    public boolean isFileTransferAvailableInCurrentTitle() throws RemoteException;

    public boolean isFileTransferPermitted(String fileName, long size) throws RemoteException;

    public void snapToFileTransferMenu() throws RemoteException;

    public void onTransferStarted(long totalBytes) throws RemoteException;

    public void onTransferProgress(int percent) throws RemoteException;

    public void onTransferComplete(long bytesReceived, long totalBytes) throws RemoteException;

    /**
     * CancelTransferAction calls this on the service side and logs any exception it throws.
     */
    public void onTransferCancelled() throws RemoteException;

    public void onTransferError(Throwable error) throws RemoteException;
}
