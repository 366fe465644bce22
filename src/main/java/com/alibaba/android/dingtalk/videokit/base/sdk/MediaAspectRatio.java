/*
 * How a video kit player fits the picture into its view: stretched to fill (DW_FIT_X_Y), fitted
 * whole (DW_FIT_CENTER) or cropped to fill (DW_CENTER_CROP).
 */
package com.alibaba.android.dingtalk.videokit.base.sdk;

public enum MediaAspectRatio {
    DW_FIT_X_Y,
    DW_FIT_CENTER,
    DW_CENTER_CROP
}
