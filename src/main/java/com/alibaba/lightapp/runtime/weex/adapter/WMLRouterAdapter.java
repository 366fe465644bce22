/*
 * Opens the URLs a Windmill app asks for (WindmillManager's open-URL handler) with the app's page
 * navigator, so links reach the same pages as everywhere else in the app.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;
import android.text.TextUtils;

import taurus.Tracker2;
import taurus.UrlOpener;

public class WMLRouterAdapter implements UrlOpener {

    @Override
    public void openURL(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Tracker2.from(context).to(url);
    }
}
