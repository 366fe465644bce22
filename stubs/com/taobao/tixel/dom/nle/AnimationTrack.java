/*
 * Stand-in for the maker's tixel document model (served by no registry here): the track of an
 * animation template's parameters, placed on its clip's timeline from an in point to an out point,
 * in seconds from the clip's start.
 */
package com.taobao.tixel.dom.nle;

import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public class AnimationTrack extends AbstractTrack {

    private float inPoint;
    private float outPoint;

    public void setInPoint(float inPoint) {
        this.inPoint = inPoint;
    }

    public void setOutPoint(float outPoint) {
        this.outPoint = outPoint;
    }
}
