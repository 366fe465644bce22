/*
 * What this side is sharing in the call: nothing, images, the screen or a whiteboard.
 */
package com.jalrovik.uisdk.share;

public enum ShareState {
    NONE,
    IMAGE,
    SCREEN,
    WHITEBOARD
}
