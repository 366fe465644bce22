/*
 * Padding (left, top, right, bottom, in pixels) around the web view of a document container
 * fragment; travels in the fragment's arguments as the "padding" extra.
 */
package com.alibaba.dingtalk.runtimebase.doc;

import java.io.Serializable;

public class DocContainerPadding implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int leftPadding;
    private final int topPadding;
    private final int rightPadding;
    private int bottomPadding;

    public DocContainerPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        this.leftPadding = leftPadding;
        this.topPadding = topPadding;
        this.rightPadding = rightPadding;
        this.bottomPadding = bottomPadding;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }
}
