/*
 * An extension bundle's hook into the app's lifecycle: application start (attach, before and
 * after create), going to foreground or background, login and logout.
 */
package com.alibaba.android.dingtalk.extension.plugin;

import android.content.Context;

public interface LifecyclePlugin {

    void onAttachBaseApplication(Context context);

    void onApplicationPreCreate(Context context);

    void onApplicationCreate(Context context);

    void onEnterForeground();

    void onEnterBackground();

    void onLogin();

    void onLogout();
}
