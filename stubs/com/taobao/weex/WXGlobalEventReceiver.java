/*
 * Stand-in for the maker's Weex runtime: receives global events broadcast for pages and hands
 * each to its page instance (all instances, or the one the broadcast names).
 */
package com.taobao.weex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WXGlobalEventReceiver extends BroadcastReceiver {

    public static final String EVENT_ACTION = "wx_global_action";
    public static final String EVENT_NAME = "eventName";
    public static final String EVENT_PARAMS = "eventParams";
    public static final String EVENT_WX_INSTANCEID = "wx_instanceid";

    private final WXSDKInstance instance;

    public WXGlobalEventReceiver(WXSDKInstance instance) {
        this.instance = instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (instance == null || intent == null) {
            return;
        }
        String target = intent.getStringExtra(EVENT_WX_INSTANCEID);
        if (!TextUtils.isEmpty(target) && !TextUtils.equals(target, instance.getInstanceId())) {
            return;
        }
        String params = intent.getStringExtra(EVENT_PARAMS);
        JSONObject data = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
        instance.fireGlobalEventCallback(intent.getStringExtra(EVENT_NAME), data);
    }
}
