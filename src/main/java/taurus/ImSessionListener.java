/*
 * Hands the IM session's connection and sync state on to LwpStatusDispatcher, whose listeners
 * (the network status, QUIC and meeting network managers) react to it. The IM module's start
 * (ImPhase2_2Activator) registers one instance with the long link (LWP network events) and one
 * with the sync status notifier (offline sync start and end).
 */
package taurus;

import com.alibaba.wukong.sync.WKOfflineSyncListener;
import com.selrovel.protocol.android.NetworkListener;

public class ImSessionListener extends NetworkListener.NetworkListenerAdapter implements WKOfflineSyncListener {

    @Override
    public void onNetworkAvailable() {
        LwpStatusDispatcher.getInstance().dispatch(LwpStatusDispatcher.EVENT_NETWORK_AVAILABLE);
    }

    @Override
    public void onNetworkConnected() {
        LwpStatusDispatcher.getInstance().dispatch(LwpStatusDispatcher.EVENT_NETWORK_AVAILABLE);
    }

    @Override
    public void onNetworkUnavailable() {
        LwpStatusDispatcher.getInstance().dispatch(LwpStatusDispatcher.EVENT_NETWORK_FAIL);
    }

    @Override
    public void onConnected() {
        LwpStatusDispatcher.getInstance().dispatch(LwpStatusDispatcher.EVENT_LWP_CONNECT);
    }

    @Override
    public void onDisconnected(Exception exception) {
        LwpStatusDispatcher.getInstance().dispatch(LwpStatusDispatcher.EVENT_LWP_DISCONNECT);
    }

    @Override
    public void onStartSync(boolean isTooLong2) {
    }

    @Override
    public void onEndSync(boolean isTooLong2) {
        LwpStatusDispatcher.getInstance().dispatch(LwpStatusDispatcher.EVENT_SYNC_FINISHED);
    }
}
