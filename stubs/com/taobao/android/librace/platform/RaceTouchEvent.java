/*
 * Stand-in for the maker's Race media engine: a touch handed to the engine's scene.
 */
package com.taobao.android.librace.platform;

public class RaceTouchEvent {
    public int action;
    public float x;
    public float y;
}
