/*
 * Turns connectivity-change broadcasts into one of three network types and passes that type to
 * every registered listener, in the order they were added. Listeners run synchronously inside
 * onReceive.
 */
package com.youku.phone.xcdnengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.dinggov.util.NetworkUtil;

/**
 * @ClassName: NetworkBroadcastReceiver
 * @Title: 网络广播接收
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private List<NetworkChangeListener> listeners = new ArrayList<>();

    public void addListener(NetworkChangeListener listener){
        // Adds the listener without checking for duplicates, so a listener added twice is called
        // twice per change.
        listeners.add(listener);
    }

    public enum NetType{
        WIFI,
        MOBILE,
        NONE
    }

    public interface NetworkChangeListener{
        void onNetTypeChanged(NetType netType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            //处理网络变化
            boolean connected = NetworkUtil.isConnected(context);
            if (connected){
                // Any connected network that NetworkUtil does not report as Wi-Fi is reported as
                // MOBILE.
                if (NetworkUtil.isWifi(context)) {
                    notifyListeners(NetType.WIFI);
                } else {
                    notifyListeners(NetType.MOBILE);
                }
            }else{
                notifyListeners(NetType.NONE);
            }
        }
    }

    private void notifyListeners(NetType netType) {
        if (listeners == null) {
            return;
        }
        for (NetworkChangeListener listener : listeners) {
            listener.onNetTypeChanged(netType);
        }
    }
}
