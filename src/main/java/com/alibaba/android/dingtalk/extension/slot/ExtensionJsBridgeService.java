/*
 * The slot through which a web page reaches the JS APIs and subjects of the installed extension
 * bundles: list what they offer, invoke an API, (un)subscribe to a subject, route an activity
 * result back to the module that asked for it. buildInstance gives the app's implementation.
 */
package com.alibaba.android.dingtalk.extension.slot;

import android.content.Intent;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;

import java.util.List;

public abstract class ExtensionJsBridgeService {

    public static ExtensionJsBridgeService buildInstance() {
        return new ExtensionJsBridgeService$$Impl();
    }

    public abstract List<String> getSupportSubjectList();

    public abstract List<String> getSupportApiList();

    public abstract boolean invokeApi(JsRequest request, JsCallback callback);

    public abstract void setOnStartActivityListener(JsServicePlugin.OnStartActivityListener listener);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean subscribe(JsRequest request, JsCallback callback);

    public abstract boolean unsubscribe(JsRequest request);

    public abstract void onDestroy();
}
