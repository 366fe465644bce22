/*
 * Stand-in for the maker's Weex runtime: the size a drawable is wanted in.
 */
package com.taobao.weex.adapter;

public class DrawableStrategy {
    public int width;
    public int height;
}
