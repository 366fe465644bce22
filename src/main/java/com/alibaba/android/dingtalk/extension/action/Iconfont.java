/*
 * An icon drawn from the icon font: the string resource holding the glyph, the colour resource to
 * tint it with and its size in dp. Menu and panel items carry one in place of a drawable.
 */
package com.alibaba.android.dingtalk.extension.action;

public class Iconfont {

    public final int iconRes;
    public final int colorRes;
    public final int size;

    public Iconfont(int iconRes, int colorRes, int size) {
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.size = size;
    }
}
