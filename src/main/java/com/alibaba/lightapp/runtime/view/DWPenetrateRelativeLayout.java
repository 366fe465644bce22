/*
 * The frame of a web page that may lie over a native view (for example a live-video player). With
 * penetration on, a touch on a fully transparent pixel of the frame is not taken, so it reaches
 * the view beneath. The pixels are read from a snapshot of the frame that updateDrawingCache
 * renews.
 */
package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DWPenetrateRelativeLayout extends RelativeLayout {

    private boolean mPenetrateEnabled;
    private Bitmap mSnapshot;

    public DWPenetrateRelativeLayout(Context context) {
        super(context);
    }

    public DWPenetrateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DWPenetrateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPenetrateEnabled(boolean enabled) {
        mPenetrateEnabled = enabled;
        if (!enabled && mSnapshot != null) {
            mSnapshot.recycle();
            mSnapshot = null;
        }
    }

    /** Takes a new snapshot of what the frame shows now. */
    public void updateDrawingCache() {
        int width = getWidth();
        int height = getHeight();
        if (!mPenetrateEnabled || width <= 0 || height <= 0) {
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(snapshot));
        if (mSnapshot != null) {
            mSnapshot.recycle();
        }
        mSnapshot = snapshot;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPenetrateEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mSnapshot == null) {
                updateDrawingCache();
            }
            if (isTransparentAt((int) ev.getX(), (int) ev.getY())) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTransparentAt(int x, int y) {
        Bitmap snapshot = mSnapshot;
        if (snapshot == null || x < 0 || y < 0 || x >= snapshot.getWidth() || y >= snapshot.getHeight()) {
            return false;
        }
        return Color.alpha(snapshot.getPixel(x, y)) == 0;
    }
}
