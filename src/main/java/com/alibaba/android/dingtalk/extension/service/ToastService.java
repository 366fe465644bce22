/*
 * The toast service offered to extension bundles: show a short message.
 */
package com.alibaba.android.dingtalk.extension.service;

public abstract class ToastService extends OpenService {

    public abstract void showToast(String message);
}
