/*
 * Stand-in for the dynamic-release SDK's DynamicReleaseCallback (outside SDK, no registry serves it): told how
 * loading a dynamically released bundle went; subclasses take the events they need.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.callback;

public abstract class DynamicReleaseCallback {
    public void onProgressUpdate(double progress) {
    }

    public void onFinish() {
    }

    public void onFailed(int code, String msg) {
    }

    public void onCancelled() {
    }
}
