/*
 * Stand-in for the maker's AppMonitor SDK (analytics, served by no registry here): the dimension
 * names a monitor point is registered with.
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DimensionSet {

    private final List<String> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(String[] dimensions) {
        return create(dimensions == null ? null : Arrays.asList(dimensions));
    }

    public static DimensionSet create(Collection<String> dimensions) {
        DimensionSet set = new DimensionSet();
        if (dimensions != null) {
            for (String dimension : dimensions) {
                set.addDimension(dimension);
            }
        }
        return set;
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !dimensions.contains(name)) {
            dimensions.add(name);
        }
        return this;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return dimensions.toString();
    }
}
