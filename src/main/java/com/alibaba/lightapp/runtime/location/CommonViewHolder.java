/*
 * View holder for list rows that are reused through convertView: the child views that a row has
 * looked up are kept in a SparseArray stored as the row's tag, so a recycled row finds each child
 * without walking its view tree again.
 */
package com.alibaba.lightapp.runtime.location;

import android.util.SparseArray;
import android.view.View;

public final class CommonViewHolder {

    private CommonViewHolder() {
    }

    /**
     * Returns the child of convertView with the given id, looked up once per row and then kept.
     */
    @SuppressWarnings("unchecked")
    public static View get(View convertView, int id) {
        SparseArray<View> views;
        Object tag = convertView.getTag();
        if (tag instanceof SparseArray) {
            views = (SparseArray<View>) tag;
        } else {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return child;
    }
}
