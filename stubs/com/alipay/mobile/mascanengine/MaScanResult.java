/*
 * Stand-in for MaScanResult of the Alipay scan engine (outside code that no registry serves): one decoded code:
 * its text, kind and where it sits in the image.
 */
package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

public class MaScanResult {
    public Rect rect;
    public String text;
    public MaScanType type;
}
