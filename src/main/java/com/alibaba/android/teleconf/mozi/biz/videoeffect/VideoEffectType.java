/*
 * The camera video effects of a meeting: beauty and virtual background.
 */
package com.alibaba.android.teleconf.mozi.biz.videoeffect;

public enum VideoEffectType {
    Beautify,
    VirtualBg
}
