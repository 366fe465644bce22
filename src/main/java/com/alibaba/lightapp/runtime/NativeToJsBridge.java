/*
 * Queues JavaScript snippets for a NuvaWebView and runs them on the main thread in one batch. post
 * appends a snippet and schedules a flush unless the bridge is paused; onPause stops flushing
 * until onResume, which schedules one. Each flush drains the whole queue under the object lock, so
 * snippets run in the order they were posted.
 */
package com.alibaba.lightapp.runtime;

import android.os.Build;
import android.webkit.ValueCallback;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.LinkedList;

import taurus.FeatureSwitchManager;
import taurus.StringUtils2;
import taurus.MainThreadHandler3;

class NativeToJsBridge {
    private NuvaWebView mAppView;
    private LinkedList<String> mQueue;
    private volatile boolean isPaused;


    public NativeToJsBridge(NuvaWebView view) {
        this.mQueue = new LinkedList<>();
        mAppView = view;
    }

    synchronized void post(String js) {
        mQueue.add(js);
        boolean callbackWhenOnPause = FeatureSwitchManager.getInstance().isFeatureOpen("f_jsapi_call_back_when_paused_enable");
        // While paused, snippets only accumulate, unless the feature switch allows callbacks to
        // run during pause.
        if (!isPaused || callbackWhenOnPause) {
            execute();
        }
    }

    void onPause() {
        isPaused = true;
    }

    void onResume() {
        isPaused = false;
        execute();
    }

    private synchronized String popAll() {

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        try {
            for (int i = 0; i < mQueue.size(); i++) {
                builder.append(mQueue.get(i));
            }
            mQueue.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    private synchronized void clear() {
        mQueue.clear();
    }

    private void execute() {
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // API 19 and up use evaluateJavascript and ignore its result; older versions load
                // the joined script as a javascript: URL. A run may find the queue already drained
                // by an earlier run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String script = popAll();
                    try {
                        mAppView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    } catch (Exception e) {
                        mAppView.loadUrlSuper(StringUtils2.concat(new String[]{"javascript:", script}));
                    }
                } else {
                    mAppView.loadUrlSuper(StringUtils2.concat(new String[]{"javascript:", popAll()}));
                }
            }
        });

    }
}
