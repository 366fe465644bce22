/*
 * What a video kit player plays.
 */
package com.alibaba.android.dingtalk.videokit.base.sdk;

public enum MediaType {
    VIDEO
}
