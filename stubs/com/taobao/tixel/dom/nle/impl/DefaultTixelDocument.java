/*
 * Stand-in for the maker's tixel document model (served by no registry here): an in-memory document
 * over a TrackGroup root (a new empty one when none is given) and a canvas size (0 x 0 when none
 * is given). Nodes are made through their no-argument constructors.
 */
package com.taobao.tixel.dom.nle.impl;

import android.util.Size;

import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import taurus.Node;

public class DefaultTixelDocument implements TixelDocument {

    private final TrackGroup documentElement;
    private int width;
    private int height;

    public DefaultTixelDocument(TrackGroup documentElement, Size canvasSize) {
        this.documentElement = documentElement != null ? documentElement : new TrackGroup();
        if (canvasSize != null) {
            this.width = canvasSize.getWidth();
            this.height = canvasSize.getHeight();
        }
    }

    @Override
    public TrackGroup getDocumentElement() {
        return documentElement;
    }

    @Override
    public <T extends Node> T createNode(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create node " + type.getName(), e);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setCanvasSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
