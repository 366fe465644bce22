/*
 * The watermark extension point of a security bundle: it draws a watermark with the given text over
 * a view of an activity and supplies the watermark configuration that H5 pages draw from.
 */
package com.alibaba.taurus.dingtalk.openapi.security.extensionpoint;

import android.app.Activity;
import android.view.View;

import com.alibaba.taurus.dingtalk.openapi.security.model.WaterMarkConfig;

public interface EpSecurityWaterMark {

    void drawCustomWaterMark(Activity activity, View view, String content);

    WaterMarkConfig getWaterMarkConfig();

    /** Whether this extension is active; the host uses the first enabled one of each kind. */
    boolean enable();
}
