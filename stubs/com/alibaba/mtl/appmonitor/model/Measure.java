/*
 * Stand-in for the maker's AppMonitor SDK (analytics): one measure name of a monitor point, with
 * the range its values are expected in.
 */
package com.alibaba.mtl.appmonitor.model;

public class Measure {

    private final String name;
    private double min = Double.NEGATIVE_INFINITY;
    private double max = Double.POSITIVE_INFINITY;

    public Measure(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public boolean valid(double value) {
        return value >= min && value <= max;
    }

    @Override
    public String toString() {
        return name;
    }
}
