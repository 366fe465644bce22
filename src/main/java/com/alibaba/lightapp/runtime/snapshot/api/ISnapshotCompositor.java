/*
 * Lays a stored snapshot over a container while the real content loads, fades it out again, and
 * captures the container into a new snapshot kept under a name.
 */
package com.alibaba.lightapp.runtime.snapshot.api;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;

public interface ISnapshotCompositor {
    /** Pixels at the top of the container (a title bar) that the cover and captures leave out. */
    void setPaddingTop(int paddingTop);

    void bind(ViewGroup container);

    void attachSnapshot(String snapshotName, ViewGroup.LayoutParams lp) throws SnapshotException;

    void detachSnapshot(int fadeDuration) throws SnapshotException;

    /**
     * Captures the bound container, less cropBottom pixels at the bottom; save stores the capture
     * (with its tap areas) under the name.
     */
    void takeSnapshot(String snapshotName, int cropBottom, boolean save, JSONArray hotArea) throws SnapshotException;
}
