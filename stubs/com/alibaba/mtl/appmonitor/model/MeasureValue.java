/*
 * Stand-in for the maker's AppMonitor SDK (analytics): one measured value of a committed event.
 */
package com.alibaba.mtl.appmonitor.model;

public class MeasureValue {

    private double value;

    public MeasureValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
