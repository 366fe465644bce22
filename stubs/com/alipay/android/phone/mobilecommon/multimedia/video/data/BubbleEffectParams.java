/*
 * Stand-in for BubbleEffectParams of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class BubbleEffectParams {
    public int mBubbleType;
    /** Corner radius of the bubble, in pixels. */
    public int mRoundRadius;
    /** Vertical offset of the bubble's pointer triangle, in pixels. */
    public int mTriangleOffset;
}
