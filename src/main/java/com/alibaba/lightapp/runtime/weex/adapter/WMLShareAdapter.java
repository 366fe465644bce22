/*
 * Windmill's share handler: shares the page's title, text and link (the "title", "content" and
 * "url" of the share request, or the app's name with the given message and tips) as plain text
 * through the system share sheet.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppInfoModel;

import taurus.ShareAdapter;

public class WMLShareAdapter implements ShareAdapter {

    @Override
    public void share(Context context, JSONObject shareJSON) {
        if (shareJSON == null) {
            return;
        }
        send(context, shareJSON.getString("title"), shareJSON.getString("content"), shareJSON.getString("url"));
    }

    @Override
    public void share(Context context, AppInfoModel appInfo, String inMsg, String inTips) {
        String title = appInfo != null && appInfo.appInfo != null ? appInfo.appInfo.appName : null;
        send(context, title, inMsg, inTips);
    }

    private void send(Context context, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        if (context == null || text.length() == 0) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, parts[0]);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
