/*
 * Service that draws the native watermark with the given text over a view of an activity.
 */
package com.alibaba.taurus.dingtalk.openapi.security.service;

import android.app.Activity;
import android.view.View;

public interface IWatermarkService {

    void drawNativeWaterMask(Activity activity, View view, String content);
}
