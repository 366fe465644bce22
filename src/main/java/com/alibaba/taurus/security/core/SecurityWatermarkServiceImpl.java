/*
 * Exposes SecurityCoreManager's watermark drawing as the IWatermarkService plugin named
 * security_watermark_service_impl, passing the activity, view and content through unchanged.
 */
package com.alibaba.taurus.security.core;

import android.app.Activity;
import android.view.View;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.dingtalk.openapi.security.service.IWatermarkService;

import taurus.SecurityCoreManager;

@RegisterPlugin("security_watermark_service_impl")
public class SecurityWatermarkServiceImpl implements IWatermarkService{

    @Override
    public void drawNativeWaterMask(Activity activity, View view, String content) {
        SecurityCoreManager.getInstance().drawWatermark(activity, view, content);
    }
}
