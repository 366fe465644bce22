/*
 * Stand-in for the Ariver extension point AppLoadPoint (outside mini-app container SDK): an extension that may
 * load an app itself and reports through the callback.
 */
package com.alibaba.ariver.app.api.point.app;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppLoadPoint extends Extension {
    interface LoadResultCallback {
        void onLoadResult(boolean success, String errorMessage);
    }

    void loadApp(String appId, Bundle startParams, Bundle sceneParams, LoadResultCallback callback);
}
