package com.alibaba.lightapp.runtime.module.plugin.runtime;

import android.content.Intent;

/**
 * 网页生命周期插件化
 */
public abstract class WebPageLifeCyclePlugin {

    public abstract void onCreate();

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestory();
}
