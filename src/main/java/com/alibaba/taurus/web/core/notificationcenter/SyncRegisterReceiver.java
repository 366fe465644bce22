/*
 * On an "ImInitFinish" broadcast, tells ImManager's sync register to register sync; any other
 * action or a null intent is ignored.
 */
package com.alibaba.taurus.web.core.notificationcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import taurus.ImManager;

public class SyncRegisterReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null && TextUtils.equals("ImInitFinish", intent.getAction())) {
      ImManager.getInstance().getSyncRegister().registerSync();
    }
  }
}
