/*
 * Listens on the in-process broadcast bus for login, logout and kickout actions and passes the
 * resulting identity to the cloud-setting service, logging each change. The constructor builds the
 * filter and registers a new receiver. The receiver keeps no state, so each broadcast maps to
 * exactly one reset call.
 */
package com.alibaba.wukong.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import taurus.CloudSettingServiceProxy;
import taurus.TraceUploader;

public class AuthStatusManager {

  public class StatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.alibaba.wukong.auth.LOGIN".equals(action)) {
        // An intent without an "openId" extra yields 0, the same value the logout branch uses to
        // clear the identity.
        long openId = intent.getLongExtra("openId", 0);
        String domain = intent.getStringExtra("domain");
        CloudSettingServiceProxy.getInstance().reset(openId, domain);
        TraceUploader.logTrace("[TAG] Auth", "[Auth] status manager recv "+action+", "+openId+"@"+domain, "auth");
      } else if ("com.alibaba.wukong.auth.LOGOUT".equals(action) || "com.alibaba.wukong.auth.KICKOUT".equals(action)) {
        CloudSettingServiceProxy.getInstance().reset(0, null);
        TraceUploader.logTrace("[TAG] Auth", "[Auth] status manager recv  "+action, "auth");
      }
    }

  }

  public AuthStatusManager(Context context) {
    // register auth status broadcast receiver
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.alibaba.wukong.auth.LOGIN");
    filter.addAction("com.alibaba.wukong.auth.KICKOUT");
    filter.addAction("com.alibaba.wukong.auth.LOGOUT");
    StatusReceiver receiver = new StatusReceiver();
    // Registration goes through LocalBroadcastManager, so only broadcasts sent inside this process
    // through the same manager reach the receiver.
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
  }
}
