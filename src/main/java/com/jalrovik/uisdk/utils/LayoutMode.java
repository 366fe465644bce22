/*
 * The video layout of the call screen: the active speaker large, or all videos in a gallery.
 */
package com.jalrovik.uisdk.utils;

public enum LayoutMode {
    MODE_SPEAKER,
    MODE_GALLERY
}
