/*
 * Rewrites two download broadcasts of its own into the matching platform DownloadManager actions
 * and sends them again to the app's own package, so receivers that only listen for the system
 * actions still fire. A single lazily created instance holds the receiver, and isEnabled always
 * reports the switch as off.
 */
package com.garsadex.sdk.sandbox.common.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Action转发：把自有的下载事件转发为系统下载事件.
 *
 */
public final class DownloadActionForwarder {

    /** 下载完成. */
    private static final String NEW_DOWNLOAD_COMPLETE = "com.garsadex.downloads.action.DOWNLOAD_COMPLETE";

    /** 下载中点击通知栏. */
    private static final String NEW_DOWNLOAD_NOTIFICATION_CLICKED =
            "com.garsadex.downloads.action.DOWNLOAD_NOTIFICATION_CLICKED";

    public static DownloadActionForwarder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder defers creating the singleton until getInstance first reads it, relying on the
     * JVM's thread-safe class initialisation.
     */
    private static class InstanceHolder {
        private static final DownloadActionForwarder INSTANCE = new DownloadActionForwarder();
    }

    private DownloadActionForwarder() {
    }

    /**
     * 开关.
     *
     * @return 是否打开
     */
    public boolean isEnabled() {
        return false;
    }

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which matches neither constant, so nothing is
            // sent.
            String action = intent != null ? intent.getAction() : null;
            boolean isSupported = false;
            if (NEW_DOWNLOAD_COMPLETE.equals(action)) {
                intent.setAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                isSupported = true;
            } else if (NEW_DOWNLOAD_NOTIFICATION_CLICKED.equals(action)) {
                intent.setAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                isSupported = true;
            }

            if (isSupported) {
                // The extra marks the broadcast as sent by this forwarder, and setPackage limits
                // delivery to the current app.
                intent.putExtra("extra_from_self", true);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    };

}
