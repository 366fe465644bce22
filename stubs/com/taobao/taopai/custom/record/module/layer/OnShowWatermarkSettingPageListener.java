/*
 * Asked by the record settings layer to open the watermark settings page (outside code of the video
 * SDK, written from its callers).
 */
package com.taobao.taopai.custom.record.module.layer;

public interface OnShowWatermarkSettingPageListener {
    void onShowWatermarkSettingPage();
}
