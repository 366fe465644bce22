/*
 * Stand-in for the maker's DinamicX template renderer: a map from long keys to values.
 */
package com.taobao.android.dinamicx.model;

import android.util.LongSparseArray;

public class DXLongSparseArray<E> extends LongSparseArray<E> {

    public DXLongSparseArray() {
        super();
    }

    public DXLongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }
}
