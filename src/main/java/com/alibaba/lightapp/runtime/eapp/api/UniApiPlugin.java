/*
 * Base of a plugin of the unified script API (UniPluginManager): onInitialize runs once when the
 * manager creates the plugin, and the host activity's lifecycle and results reach it through the
 * onActivity* hooks, which do nothing unless a plugin overrides them. Its actions are public
 * methods taking (JSONObject, UniActionContext) marked with @UniPluginAction.
 */
package com.alibaba.lightapp.runtime.eapp.api;

import android.content.Intent;

public abstract class UniApiPlugin {

    public void onInitialize() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
