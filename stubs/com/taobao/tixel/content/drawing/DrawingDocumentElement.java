/*
 * Stand-in for the maker's tixel drawing content (served by no registry here): the root of a drawing
 * template, whose children are its drawing elements.
 */
package com.taobao.tixel.content.drawing;

import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;

public class DrawingDocumentElement extends AbstractDrawing2D {
}
