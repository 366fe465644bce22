/*
 * What TheOneLauncher keeps about each embedded mini-app instance it hands out: the mini app and
 * launcher id bound to it, the activity it runs in, and whether it is gone (then it is skipped).
 */
package com.alibaba.lightapp.runtime.ariver.instance;

import android.app.Activity;

public interface ITheOneAppInstance {

    void bindMiniAppId(String appId);

    void bindInstanceId(int instanceId);

    String getMiniAppId();

    Activity getInstanceActivity();

    boolean isAppDestroyed();
}
