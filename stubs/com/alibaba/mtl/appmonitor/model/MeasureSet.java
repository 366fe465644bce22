/*
 * Stand-in for the maker's AppMonitor SDK (analytics): the measures a monitor point is registered
 * with.
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MeasureSet {

    private final List<Measure> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet create(String[] measures) {
        return create(measures == null ? null : Arrays.asList(measures));
    }

    public static MeasureSet create(Collection<String> measures) {
        MeasureSet set = new MeasureSet();
        if (measures != null) {
            for (String measure : measures) {
                set.addMeasure(measure);
            }
        }
        return set;
    }

    public MeasureSet addMeasure(String name) {
        return name == null ? this : addMeasure(new Measure(name));
    }

    public MeasureSet addMeasure(Measure measure) {
        for (Measure m : measures) {
            if (m.getName().equals(measure.getName())) {
                return this;
            }
        }
        measures.add(measure);
        return this;
    }

    public List<Measure> getMeasures() {
        return measures;
    }

    @Override
    public String toString() {
        return measures.toString();
    }
}
