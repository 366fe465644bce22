/*
 * The face recognition settings shared by the call screen and its face settings dialog: whether
 * detection is on, whether the local result is broadcast to the others, whether remote results
 * are shown, and the nameplate style (0 nameplate, 1 scan).
 */
package com.jalrovik.uisdk.face;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FaceViewModel extends ViewModel {
    private final MutableLiveData<Boolean> detectEnabled = new MutableLiveData<>();
    private boolean broadcastLocal;
    private boolean showRemote;
    private int faceType;

    public LiveData<Boolean> getDetectEnabled() {
        return detectEnabled;
    }

    public void setDetectEnabled(boolean enabled) {
        detectEnabled.setValue(enabled);
    }

    public boolean isBroadcastLocal() {
        return broadcastLocal;
    }

    public void setBroadcastLocal(boolean broadcastLocal) {
        this.broadcastLocal = broadcastLocal;
    }

    public boolean isShowRemote() {
        return showRemote;
    }

    public void setShowRemote(boolean showRemote) {
        this.showRemote = showRemote;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }
}
