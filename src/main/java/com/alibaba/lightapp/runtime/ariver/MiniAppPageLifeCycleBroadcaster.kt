/*
 * Announces mini app page creation and destruction as app-local broadcasts that carry an appId
 * extra, for receivers registered with LocalBroadcastManager. Null or empty app ids are skipped,
 * so receivers never see a blank appId.
 */
package com.alibaba.lightapp.runtime.ariver

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.doraemon.Doraemon

/**
 * 小程序页面生命周期广播器
 */
class MiniAppPageLifeCycleBroadcaster() {

    fun miniAppPageOnCreate(appId : String?){
        if (appId.isNullOrEmpty()) return;
        LocalBroadcastManager.getInstance(Doraemon.getContext()).sendBroadcast(Intent("mini_app_page_on_create").apply { putExtra("appId",appId) })
    }

    fun miniAppPageOnDestroy(appId : String?){
        if (appId.isNullOrEmpty()) return;
        LocalBroadcastManager.getInstance(Doraemon.getContext()).sendBroadcast(Intent("mini_app_page_on_destroy").apply { putExtra("appId",appId) })
    }
}
