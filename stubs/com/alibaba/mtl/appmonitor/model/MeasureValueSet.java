/*
 * Stand-in for the maker's AppMonitor SDK (analytics): the measured values of one committed event.
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {

    private final Map<String, MeasureValue> map = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> values) {
        MeasureValueSet set = new MeasureValueSet();
        if (values != null) {
            for (Map.Entry<String, Double> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    set.setValue(entry.getKey(), entry.getValue());
                }
            }
        }
        return set;
    }

    /** Values that do not read as numbers are left out. */
    public static MeasureValueSet fromStringMap(Map<String, String> values) {
        MeasureValueSet set = new MeasureValueSet();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                try {
                    set.setValue(entry.getKey(), Double.parseDouble(entry.getValue()));
                } catch (NumberFormatException | NullPointerException e) {
                    // not a measure
                }
            }
        }
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        map.put(name, new MeasureValue(value));
        return this;
    }

    public MeasureValueSet setValue(String name, long value) {
        return setValue(name, (double) value);
    }

    public MeasureValueSet setValue(String name, int value) {
        return setValue(name, (double) value);
    }

    public MeasureValue getValue(String name) {
        return map.get(name);
    }

    public Map<String, MeasureValue> getMap() {
        return map;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
