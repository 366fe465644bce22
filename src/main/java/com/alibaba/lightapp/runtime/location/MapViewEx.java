/*
 * The AMap map view of the location pages that also tells its owner about every touch on the map,
 * before the map itself handles it (a drag of the map moves the picked point).
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;

public class MapViewEx extends MapView {

    public interface onTouchEvent {
        void onTouch(MotionEvent motionEvent);
    }

    private onTouchEvent touchListener;

    public MapViewEx(Context context) {
        super(context);
    }

    public MapViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchEvent(onTouchEvent listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
