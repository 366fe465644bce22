/*
 * Stand-in for the maker's tixel document model (served by no registry here; the document engine
 * itself is not rebuilt): a track of a project's document, with the template resource id (tid) it
 * came from and how it maps its source to the timeline.
 */
package com.taobao.tixel.dom.v1;

import taurus.Node;
import taurus.TimeEdit;

public interface Track extends Node {

    String getTid();

    void setTid(String tid);

    TimeEdit getTimeEdit();

    void setTimeEdit(TimeEdit timeEdit);
}
