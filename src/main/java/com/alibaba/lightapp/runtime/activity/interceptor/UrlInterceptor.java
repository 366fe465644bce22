/*
 * Keeps a static table from exact URL paths to lists of interceptors and dispatches URLs through
 * it. Registration is posted to the UI thread. intercept reads the table on the caller's thread
 * and offers the URL to each interceptor for its path, in registration order.
 */
package com.alibaba.lightapp.runtime.activity.interceptor;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import taurus.CollectionUtils3;
import taurus.StringUtils2;

public class UrlInterceptor {
    private static Map<String, Collection<IInterceptor>> sInterceptorMap = new ArrayMap<String, Collection<IInterceptor>>();

    static void registerInterceptor(final String path, final IInterceptor interceptor) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (interceptor == null) {
            return;
        }
        // The table change is deferred, so an intercept call made right after registering may not
        // see the new entry yet.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Collection<IInterceptor> interceptors = sInterceptorMap.get(path);
                if (interceptors == null) {
                    interceptors = new ArrayList<IInterceptor>();
                    sInterceptorMap.put(path, interceptors);
                }

                // A second registration of the same interceptor for the same path is ignored.
                if (!interceptors.contains(interceptor)) {
                    interceptors.add(interceptor);
                }
            }
        });
    }

    private static String getPathFrom(String url) {
        int indexOfQuestionMark = url.indexOf("?");
        // Only the query is removed: "X?roomId=1" looks up "X". A fragment or a trailing slash
        // stays part of the key.
        String path = indexOfQuestionMark > -1 ? url.substring(0, indexOfQuestionMark) : url;

        return path;
    }

    public static boolean intercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean intercepted = false;
        String path = getPathFrom(url);

        Collection<IInterceptor> interceptors = sInterceptorMap.get(path);

        if (CollectionUtils3.isEmpty(interceptors)) {
            return false;
        }

        // The first interceptor that returns true wins, and later ones are not asked.
        for (IInterceptor interceptor : interceptors) {
            if (interceptor.intercept(path, url)) {
                RuntimeTrace.trace("H5", null, StringUtils2.concat(new String[]{interceptor.getName(), " intercept the ", path}));
                intercepted = true;
                break;
            }
        }

        return intercepted;
    }
}
