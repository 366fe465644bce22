/*
 * Keeps a list of available captures and a list of observers for a camera capture provider. Adding
 * or removing a capture changes the list first and then notifies every observer. stopProviding
 * also empties the list. Subclasses supply capture creation and abnormal-capture removal, and read
 * isProviding to learn whether startProviding was called more recently than stopProviding. Both
 * lists are copy-on-write, so a loop over them sees a snapshot even if another thread changes
 * them.
 */
package org.webrtc.mozi;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.CaptureInfo;

public abstract class BaseCameraVideoCaptureProvider implements ICameraVideoCaptureProvider {
    private List<CaptureInfo> mCaptureInfoList = new CopyOnWriteArrayList<>();
    private List<CameraVideoCaptureObserver> mObservers = new CopyOnWriteArrayList<>();

    private boolean mProviding;

    /**
     * No duplicate check is made, so adding the same capture twice lists it twice and notifies
     * observers twice.
     */
    public void addCaptureInfo(CaptureInfo info) {
        mCaptureInfoList.add(info);
        for (CameraVideoCaptureObserver observer : mObservers) {
            observer.onCaptureAdded(info);
        }
    }

    /**
     * Matches by id with TextUtils.equals, so two null ids also match. Only the first match is
     * removed, and observers receive the passed info rather than the stored one. Returns false
     * when no stored capture has that id.
     */
    public boolean removeCaptureInfo(CaptureInfo info) {
        for (CaptureInfo r : mCaptureInfoList) {
            if (TextUtils.equals(r.id, info.id)) {
                mCaptureInfoList.remove(r);
                for (CameraVideoCaptureObserver observer : mObservers) {
                    observer.onCaptureRemoved(info);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public List<CaptureInfo> getAvailableCaptures() {
        // Returns the field itself, so later additions and removals are visible to the caller.
        return mCaptureInfoList;
    }

    @Override
    public void addObserver(CameraVideoCaptureObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void removeObserver(CameraVideoCaptureObserver observer) {
        if (observer != null) {
            mObservers.remove(observer);
        }
    }

    @Override
    public void stopProviding() {
        mProviding = false;
        mCaptureInfoList.clear();
    }

    @Override
    public void startProviding() {
        mProviding = true;
    }

    public final boolean isProviding() {
        return mProviding;
    }
}
