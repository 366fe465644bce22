/*
 * The annotation pens: an opaque brush, a translucent highlighter and the eraser.
 */
package com.jalrovik.uisdk.share.whiteboard.message;

public enum PenType {
    OPAQUE,
    TRANSLUCENT,
    ERASER
}
