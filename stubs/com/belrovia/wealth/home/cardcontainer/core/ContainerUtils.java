/*
 * Stand-in for the wealth card container's helpers (com.belrovia): layout params that fit the
 * parent a card view goes into, and the monitor switch (monitoring is on unless closed).
 */
package com.belrovia.wealth.home.cardcontainer.core;

import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

public class ContainerUtils {
    private static volatile boolean closeMonitor;

    public static boolean isCloseMonitor() {
        return closeMonitor;
    }

    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent, int width, int height) {
        if (parent instanceof AbsListView) {
            return new AbsListView.LayoutParams(width, height);
        }
        if (parent instanceof RecyclerView) {
            return new RecyclerView.LayoutParams(width, height);
        }
        return new ViewGroup.LayoutParams(width, height);
    }
}
