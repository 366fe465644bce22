/*
 * Opens a tiny app named by an "/action/open_tiny_app" link, whether the link comes from a chat
 * route or from an intent from outside the app. The query's appId names the app; every other query
 * parameter is handed to the app as extra data.
 */
package com.alibaba.taurus.web.core.processor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;

import taurus.ChatRouteProcessor;
import taurus.ExternalIntentProcessor;
import taurus.LightAppService2;
import taurus.ServiceLocator2;

public class OpenAppProcessor implements ChatRouteProcessor, ExternalIntentProcessor {

    public static final OpenAppProcessor INSTANCE = new OpenAppProcessor();

    public static final String PATH = "/action/open_tiny_app";

    private OpenAppProcessor() {
    }

    @Override
    public boolean match(Context context, Postcard postcard) {
        return postcard != null && matches(postcard.getUri());
    }

    @Override
    public void process(Context context, Postcard postcard) {
        openApp(postcard.getUri());
    }

    @Override
    public boolean canHandle(Context context, Intent intent) {
        return intent != null && matches(intent.getData());
    }

    @Override
    public void handle(Context context, Intent intent, ExternalIntentProcessor.ProcessorCallback callback) {
        callback.onCallback(openApp(intent.getData()));
    }

    @Override
    public int priority() {
        return 0;
    }

    private static boolean matches(Uri uri) {
        return uri != null && TextUtils.equals(PATH, uri.getPath())
                && !TextUtils.isEmpty(uri.getQueryParameter("appId"));
    }

    /** False when no light app service is there to open the app. */
    private static boolean openApp(Uri uri) {
        LightAppService2 lightAppService = ServiceLocator2.getService(LightAppService2.class);
        if (lightAppService == null || uri == null) {
            return false;
        }
        Bundle extraData = new Bundle();
        for (String key : uri.getQueryParameterNames()) {
            if (!"appId".equalsIgnoreCase(key)) {
                extraData.putString(key, uri.getQueryParameter(key));
            }
        }
        lightAppService.openApp(null, uri, extraData);
        return true;
    }
}
