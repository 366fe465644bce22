/*
 * Stand-in for the maker's APM SDK: how it decides a page has become visible; stored as the
 * ordinal.
 */
package com.taobao.monitor.impl.common;

public enum PageVisibleAlgorithm {
    SHADOW, CANVAS, SPECIFIC_VIEW_AREA;

    /** The algorithm with the stored ordinal, SHADOW for an unknown one. */
    public static PageVisibleAlgorithm valueOf(int ordinal) {
        PageVisibleAlgorithm[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : SHADOW;
    }
}
