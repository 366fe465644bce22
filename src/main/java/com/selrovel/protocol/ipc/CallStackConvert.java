/*
 * The call stacks that a client process sends after the requests of the urls being traced (set
 * with setTracedUrls, none by default): which request bundles want one, their url, and the bundle
 * that carries a stack.
 */
package com.selrovel.protocol.ipc;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class CallStackConvert implements BundleType {

    static final String KEY_URL = "url";
    static final String KEY_CALL_STACK = "call-stack";

    private static final Set<String> TRACED_URLS = new CopyOnWriteArraySet<String>();

    private CallStackConvert() {
    }

    public static void setTracedUrls(Collection<String> urls) {
        TRACED_URLS.clear();
        if (urls != null) {
            TRACED_URLS.addAll(urls);
        }
    }

    public static String getUrlFromBundle(Bundle bundle) {
        return bundle == null ? null : bundle.getString(MessageConvert.KEY_START_LINE);
    }

    public static boolean shouldCatchCallStack(Bundle bundle) {
        String url = getUrlFromBundle(bundle);
        return !TextUtils.isEmpty(url) && TRACED_URLS.contains(url);
    }

    public static Bundle callStack2Bundle(String url, String callStack) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_IPC_MSG, TYPE_CALL_STACK);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_CALL_STACK, callStack);
        return bundle;
    }
}
