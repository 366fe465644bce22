/*
 * Shared base for the live interceptors: subclasses decide whether a URL matches, then call
 * jumpToNativePage, which opens the fixed slide page and passes the original URL along as the
 * "url" intent extra.
 */
package com.alibaba.lightapp.runtime.activity.interceptor;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

import taurus.AppContextHolder;
import taurus.Tracker2;

public abstract class BaseLiveInterceptor implements IInterceptor {
    protected static final String SCHEME_SLIDE = "https://live.dingtalk.com/slide_live.html";
    protected void jumpToNativePage(final String url) {
        Tracker2.from(AppContextHolder.getInstance().getContext()).to(SCHEME_SLIDE, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_key_live_auto_play_in_wifi", true);
                // Needed because the navigation starts from the application context rather than
                // from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                return intent;
            }
        });
    }
}
