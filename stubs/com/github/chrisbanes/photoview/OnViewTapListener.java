/*
 * Stand-in for the PhotoView library's tap listener (not served by a registry here): told where a
 * photo view was tapped.
 */
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
