/*
 * Debounces a stream of map-center locations so a callback fires only after changes settle.
 * onLocationChange drops values equal to the last one, records the new value, and reposts one
 * shared runnable after a delay. That delay comes from GrayUtil and starts from 800 ms. The
 * runnable delivers whichever value is current when it runs, so a burst of changes yields one
 * callback with the last value.
 */
package com.alibaba.lightapp.runtime.location;

import com.alibaba.lightapp.runtime.util.GrayUtil;

import taurus.Logger3;
import taurus.MainThreadHandler3;

public class LocationChangeDelegate<T> {
    private static final String TAG = "LocationChangeDelegate";

    private static final int LOCATION_CHANGE_DELAY_WHEN_TOUCH = 800;

    private LocationChangeCallback<T> mLocationChangeCallback;
    private T mCurrentLocation;
    private ChangeLocationRunnable mChangeLocationRunnable;

    public interface LocationChangeCallback<T> {
        void onLocationChange(T location);
    };

    public void setLocationChangeCallback(LocationChangeCallback<T> mLocationChangeCallback) {
        this.mLocationChangeCallback = mLocationChangeCallback;
    }

    /**
     * Sets the comparison baseline without posting anything, so a later equal value is ignored.
     */
    public void markCurrentLocation(T mark) {
        mCurrentLocation = mark;
    }

    /**
     * 如果和当前地图展示的一致，则不触发定位更新
     *
     * @param location 地图中心点关联的地点对象
     */
    public void onLocationChange(T location) {
        if (!isLocationChange(location)) {
            Logger3.log("lightapp", "LocationChangeDelegate" , "changeLocation but not change");
            return;
        }
        markCurrentLocation(location);
        if (mChangeLocationRunnable == null) {
            mChangeLocationRunnable = new ChangeLocationRunnable();
        }
        // Cancels the pending post before reposting, e.g. changes at 0, 300 and 600 ms with an 800
        // ms delay give one callback near 1400 ms.
        MainThreadHandler3.getInstance().removeCallbacks(mChangeLocationRunnable);
        int delayChangeWhenTouch = GrayUtil.getDelayChangeWhenTouch(LOCATION_CHANGE_DELAY_WHEN_TOUCH);
        Logger3.log("lightapp", "LocationChangeDelegate" ,"changeLocation and change, post it: " + delayChangeWhenTouch);
        MainThreadHandler3.getInstance().postDelayed(mChangeLocationRunnable, delayChangeWhenTouch);
    }

    private boolean isLocationChange(T changeLocation) {
        boolean change = true;
        // With no baseline, only a non-null value counts as a change; a null after a non-null
        // value is unequal and is recorded and posted.
        if (mCurrentLocation == null) {
            return changeLocation != null;
        }
        change = !mCurrentLocation.equals(changeLocation);
        return change;
    }

    /**
     * Cancels any pending delivery; a later onLocationChange creates a new runnable, so the
     * delegate stays usable.
     */
    public void release() {
        if (mChangeLocationRunnable == null) {
            return;
        }
        MainThreadHandler3.getInstance().removeCallbacks(mChangeLocationRunnable);
        mChangeLocationRunnable = null;
    }

    class ChangeLocationRunnable implements Runnable {
        @Override
        public void run() {
            Logger3.log("lightapp", "LocationChangeDelegate" , "ChangeLocationRunnable change location");
            if (null != mLocationChangeCallback) {
                mLocationChangeCallback.onLocationChange(mCurrentLocation);
            }
        }
    }
}
