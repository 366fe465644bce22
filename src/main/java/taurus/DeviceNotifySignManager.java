/*
 * Connection control of the IM engine (ConnectionManager), registered by IM start phase 0. It hands
 * on to the registered ImCore: a connect request asks the core to connect and answers with whether
 * the engine is online; the IM SDK's launch state tells whether it is initialized. The
 * auto-reconnect setting is kept here, and a disconnect turns it off so the engine stays offline.
 */
package taurus;

import com.alibaba.wukong.im.IMEngine;

public class DeviceNotifySignManager implements ConnectionManager {

    private volatile boolean autoReconnect = true;

    @Override
    public void requestConnect(ResultCallback<Boolean> callback) {
        ImCore core = ServiceLocator2.getService(ImCore.class);
        if (core == null) {
            if (callback != null) {
                callback.onError(new ErrorInfo("-1", "im core not registered"));
            }
            return;
        }
        core.connect();
        if (callback == null) {
            return;
        }
        if (core.isConnected()) {
            callback.onSuccess(true);
        } else {
            callback.onError(new ErrorInfo(ImCoreImpl.CODE_NO_SERVER, ImCoreImpl.REASON_NO_SERVER));
        }
    }

    @Override
    public void disconnect() {
        autoReconnect = false;
    }

    @Override
    public void setAutoReconnect(boolean reconnection, ResultCallback<Boolean> callback) {
        autoReconnect = reconnection;
        if (callback != null) {
            callback.onSuccess(autoReconnect);
        }
    }

    @Override
    public boolean isInitialized() {
        return IMEngine.isInitialized();
    }

    @Override
    public boolean isOnline() {
        ImCore core = ServiceLocator2.getService(ImCore.class);
        return core != null && core.isConnected();
    }
}
