/*
 * Stand-in for the maker's Race media engine: a frame in memory (planes with their strides).
 */
package com.taobao.android.librace;

import java.nio.ByteBuffer;

public class PixelBuffer {
    public ByteBuffer[] planes;
    public int[] strides;
    public int format;
    public int width;
    public int height;
    public int rotation;
    public int align;
    public int flag;
}
