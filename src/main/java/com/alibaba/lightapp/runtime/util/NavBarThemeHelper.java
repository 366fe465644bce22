/*
 * Tells the web page containers when the app's color theme (light or dark) changes, so that they
 * repaint their nav bar: init listens once for the dark-theme-change broadcast of the app, and each
 * change is handed to the registered listeners with the new theme ("light" or "dark").
 */
package com.alibaba.lightapp.runtime.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.wukong.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavBarThemeHelper {
    private static final String ACTION_DARK_THEME_CHANGE = "com.workapp.action.darkthemechange";

    private static final List<Callback<String>> sListeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver sReceiver;

    public static synchronized void init() {
        Context context = Doraemon.getContext();
        if (sReceiver != null || context == null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent != null && ACTION_DARK_THEME_CHANGE.equals(intent.getAction())) {
                    String theme = RuntimeUtil.getColorTheme();
                    for (Callback<String> listener : sListeners) {
                        listener.onSuccess(theme);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(sReceiver, new IntentFilter(ACTION_DARK_THEME_CHANGE));
    }

    public static void registerColorChangeListener(Callback<String> listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeColorChangeListener(Callback<String> listener) {
        if (listener != null) {
            sListeners.remove(listener);
        }
    }
}
