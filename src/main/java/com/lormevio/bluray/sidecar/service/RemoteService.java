/*
 * The remote interface of the service xlet, which disc xlets call over IXC. A disc xlet registers
 * and removes itself by organisation and application id, and starts the service for a disc. It
 * sends commands and responses to devices, cancels a file transfer and reads a property of a named
 * connection.
 */
package com.lormevio.bluray.sidecar.service;

import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * RemoteService - what the service xlet exports over IXC as "RemoteService".
 */
public interface RemoteService extends Remote
{
    public void registerClient(String orgId, String appId) throws RemoteException;

    public void removeClient(String orgId, String appId) throws RemoteException;

    public void startService(String discName, String menuLanguage, String capabilities, ArrayList interactiveTitles)
          throws RemoteException;

    public void sendCommand(SidecarCommand command) throws RemoteException;

    public void sendCommandToConnection(SidecarCommand command, String connectionName) throws RemoteException;

    public void sendResponse(SidecarCommand command, SidecarResponse response) throws RemoteException;

    public void cancelFileTransfer() throws RemoteException;

    /**
     * Connection keeps clientClass, clientType and clientId among its properties.
     */
    public String getConnectionProperty(String connectionName, String property) throws RemoteException;
}
