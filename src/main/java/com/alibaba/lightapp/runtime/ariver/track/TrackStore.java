/*
 * Tracking state a mini app keeps as its data (App.getData): whether this app owns the tracking of its
 * life, set when it starts (TheOneTrackExtension.onAppStart), so that only such an app sends the exit
 * track node when it leaves.
 */
package com.alibaba.lightapp.runtime.ariver.track;

public class TrackStore {

    private boolean mTrackOwner;

    public boolean isTrackOwner() {
        return mTrackOwner;
    }

    public void setTrackOwner(boolean trackOwner) {
        mTrackOwner = trackOwner;
    }
}
