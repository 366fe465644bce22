/*
 * The long-link service as the service process offers it over binder: the link's state and idle
 * check, sending a message bundle under its message id, account and device tokens, Aladdin
 * refreshes, RTT and network detection, logout, disconnect, pause and resume, destroy, the cached
 * headers, the session id and the URIs it connects to. IpcAgent calls it from the other
 * processes; each call may fail with a RemoteException when the service process is gone.
 */
package com.selrovel.protocol.multiprocess;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface ICoreService {

    boolean isConnected() throws RemoteException;

    boolean isIdle() throws RemoteException;

    void send(String mid, Bundle message) throws RemoteException;

    void tokenChanged(String mid, String token) throws RemoteException;

    void deviceTokenChanged(String mid, String deviceToken) throws RemoteException;

    void refreshAladdin(String token) throws RemoteException;

    void refreshAladdinCaches(boolean force) throws RemoteException;

    void refreshCacheHeader() throws RemoteException;

    void detectRTT(long timeoutMillis) throws RemoteException;

    void detectNet() throws RemoteException;

    void logout() throws RemoteException;

    void disconnect() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void destroy() throws RemoteException;

    String getSessionId() throws RemoteException;

    List<String> getConnectUris() throws RemoteException;
}
