/*
 * Stand-in for the maker's tixel document model (served by no registry here): a project's document,
 * the tree of tracks, with the size of the canvas it is composed on.
 */
package com.taobao.tixel.dom.v1;

import taurus.TrackDocument;

public interface TixelDocument extends TrackDocument {

    int getWidth();

    int getHeight();

    void setCanvasSize(int width, int height);
}
