/*
 * A composition of a video SDK drawing (kept under its short name, which the SDK's files import):
 * drawing elements drawn in the order they were appended.
 */
package taurus;

import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;

public class DrawingComposition extends AbstractDrawing2D {
}
