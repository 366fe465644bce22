/*
 * Registers, when constructed, a receiver on the process-local LocalBroadcastManager for the
 * login, logout and kick-out actions. On each event the receiver first resets the cloud setting
 * service for the new or cleared account, then resets the sync services through resetSyncState,
 * and last notifies SyncServiceV2. Login re-initialises unit topic info, while logout and kick-out
 * share one path that clears it.
 */
package com.alibaba.wukong.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wukong.sync.SyncParaService;
import com.alibaba.wukong.sync.SyncService;

import taurus.CloudSettingServiceProxy;
import taurus.SyncService2;
import taurus.UnitTopicSyncInfoManager;
import taurus.SyncServiceV2;
import taurus.UploadDelegator;

/**
 * Listen login state, logout and kick out event
 */
public class AuthStateReceiverRegistrar {

    public AuthStateReceiverRegistrar(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.wukong.auth.LOGIN");
        filter.addAction("com.alibaba.wukong.auth.KICKOUT");
        filter.addAction("com.alibaba.wukong.auth.LOGOUT");

        // The receiver instance is not kept, so it stays registered for the life of the
        // LocalBroadcastManager. Only broadcasts sent through the same manager reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(new LoginStateReceiver(), filter);
    }

    /**
     * Resets the sync state on login, logout and kick out.
     */
    public class LoginStateReceiver extends BroadcastReceiver {
        /**
         * The same four services are reset on every event. isLogout only picks between clearing
         * unit topic info (logout or kick-out) and re-creating its units (login).
         */
        public final void resetSyncState(boolean isLogout) {
            SyncService.getInstance().reset();
            UploadDelegator.getInstance().reset();
            SyncParaService.getInstance().reset();
            SyncService2.INSTANCE.clear();
            if (isLogout) {
                UnitTopicSyncInfoManager.getInstance().reset();
            } else {
                UnitTopicSyncInfoManager.getInstance().initUnits();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alibaba.wukong.auth.LOGIN".equals(action)) {
                // A missing openId extra yields 0, the same value the logout path uses to clear
                // the account.
                long openId = intent.getLongExtra("openId", 0);
                String domain = intent.getStringExtra("domain");
                CloudSettingServiceProxy.getInstance().reset(openId, domain);

                // Cloud settings are reset for the new account before the sync state is reset, and
                // SyncServiceV2 is told of the login last.
                resetSyncState(false);
                SyncServiceV2.getInstance().onLogin(openId);
            } else if ("com.alibaba.wukong.auth.LOGOUT".equals(action) ||
                    "com.alibaba.wukong.auth.KICKOUT".equals(action)) {
                // Kick-out is handled exactly like logout: settings are reset with 0 and null,
                // then sync state is cleared.
                CloudSettingServiceProxy.getInstance().reset(0, null);

                resetSyncState(true);
                SyncServiceV2.getInstance().onLogout();
            }
        }
    }
}
