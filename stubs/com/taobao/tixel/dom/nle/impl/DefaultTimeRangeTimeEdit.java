/*
 * Stand-in for the maker's tixel document model (served by no registry here): a range time edit
 * holding its start and end in seconds (0 to 0 until set).
 */
package com.taobao.tixel.dom.nle.impl;

import taurus.TimeRangeTimeEdit;

public class DefaultTimeRangeTimeEdit implements TimeRangeTimeEdit {

    private float rangeStart;
    private float rangeEnd;

    @Override
    public void setRange(float start, float end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    @Override
    public float getRangeStart() {
        return rangeStart;
    }

    @Override
    public float getRangeEnd() {
        return rangeEnd;
    }
}
