/*
 * Stand-in for the video SDK's downloadable-content node (com.taobao.taopai, an SDK of the maker
 * that no registry serves): one entry of the content tree that the catalog builds, with its display
 * name, an id that stays the same while the app runs, and its children (null for a leaf).
 */
package com.taobao.taopai.dlc;

import androidx.databinding.ObservableList;

public interface ContentNode {

    String getName();

    long getRuntimeId();

    ObservableList<? extends ContentNode> getChildNodes();
}
