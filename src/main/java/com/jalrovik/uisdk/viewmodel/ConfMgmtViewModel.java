/*
 * Holds conference-level state in LiveData: mute, voting, publish, raised hand, lock, recording,
 * panel and toolbar visibility, and the conference id. Screens can observe it or read it
 * synchronously. Most boolean readers treat an unset value as false, but panel and toolbar
 * visibility treat unset as visible. clearAll returns the per-call flags to that unset state.
 */
package com.jalrovik.uisdk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ainemo.sdk.model.PublishStartResponse;
import com.ainemo.sdk.model.VoteStartResponse;

/**
 * 会议中需要用到的一些状态
 */

public class ConfMgmtViewModel extends ViewModel {
    /**
     * These fields are package-private, while publishStart is public, so code in this package or
     * elsewhere can also set values directly and bypass the setters.
     */
    MutableLiveData<Boolean> muted = new MutableLiveData<>();
    MutableLiveData<VoteStartResponse> voteStart = new MutableLiveData<>();
    MutableLiveData<Boolean> voting = new MutableLiveData<>();
    MutableLiveData<Long> confId = new MutableLiveData<>();
    public MutableLiveData<PublishStartResponse> publishStart = new MutableLiveData<>();
    MutableLiveData<Boolean> raisedHand = new MutableLiveData<>();
    MutableLiveData<Boolean> locked = new MutableLiveData<>();
    MutableLiveData<Boolean> recording = new MutableLiveData<>();
    private final MutableLiveData<Boolean> panelVisible = new MutableLiveData<>();

    public void setMuted(boolean muted) {
        this.muted.setValue(muted);
    }

    public boolean isMuted() {
        // An unset (null) value counts as not muted. The recording, lock, voting and raised-hand
        // readers follow the same rule.
        return muted.getValue() != null && muted.getValue();
    }

    public void setVoteStart(VoteStartResponse voteStart) {
        this.voteStart.setValue(voteStart);
    }

    public LiveData<VoteStartResponse> getVoteStartLiveData() {
        return voteStart;
    }

    public VoteStartResponse getVoteStart() {
        return voteStart.getValue();
    }

    public void setVoting(boolean voting) {
        this.voting.setValue(voting);
    }

    public boolean isVoting() {
        return voting.getValue() != null && voting.getValue();
    }

    public LiveData<Boolean> getVotingLiveData() {
        return voting;
    }

    public Long getConfId() {
        return confId.getValue();
    }

    public void setConfId(Long confId) {
        this.confId.setValue(confId);
    }

    public void setPublishStart(PublishStartResponse publishStart) {
        this.publishStart.setValue(publishStart);
    }

    public PublishStartResponse getPublishStart() {
        return publishStart.getValue();
    }

    public LiveData<PublishStartResponse> getPublishStartLiveData() {
        return publishStart;
    }

    public void setRaisedHand(boolean raisedHand) {
        this.raisedHand.setValue(raisedHand);
    }

    public boolean isRaisedHand() {
        return raisedHand.getValue() != null && raisedHand.getValue();
    }

    public LiveData<Boolean> getRaisedHandLiveData() {
        return raisedHand;
    }

    public void setLocked(boolean locked) {
        this.locked.setValue(locked);
    }

    public boolean isLocked() {
        return locked.getValue() != null && locked.getValue();
    }

    public LiveData<Boolean> getLockedLiveData() {
        return locked;
    }

    public void setRecording(boolean recording) {
        this.recording.setValue(recording);
    }

    public boolean isRecording() {
        return recording.getValue() != null && recording.getValue();
    }

    public LiveData<Boolean> getRecordingLiveData() {
        return recording;
    }

    public LiveData<Boolean> getPanelVisibleLiveData() {
        return panelVisible;
    }

    public boolean isPanelVisible() {
        // Unlike the other flags, an unset value counts as visible, so the panel shows by default
        // until setPanelVisible(false). isToolbarVisible uses the same rule.
        return panelVisible.getValue() == null || panelVisible.getValue();
    }

    public void setPanelVisible(boolean visible) {
        panelVisible.setValue(visible);
    }

    private final MutableLiveData<Boolean> toolbarVisible = new MutableLiveData<>();

    public LiveData<Boolean> getToolbarVisibleLiveData() {
        return toolbarVisible;
    }

    public void setToolbarVisible(boolean visible) {
        toolbarVisible.setValue(visible);
    }

    public boolean isToolbarVisible() {
        return toolbarVisible.getValue() == null || toolbarVisible.getValue();
    }

    /**
     * Resets values to null instead of false, so panel and toolbar fall back to their visible
     * default and the other flags read as false. Each field is set only when it is non-null, which
     * avoids sending observers an extra null. confId and locked are not touched. Like the setters,
     * this uses setValue, so it must run on the main thread.
     */
    public void clearAll() {
        if (publishStart.getValue() != null) publishStart.setValue(null);
        if (voting.getValue() != null) voting.setValue(null);
        if (voteStart.getValue() != null) voteStart.setValue(null);
        if (panelVisible.getValue() != null) panelVisible.setValue(null);
        if (toolbarVisible.getValue() != null) toolbarVisible.setValue(null);
        if (muted.getValue() != null) muted.setValue(null);
        if (raisedHand.getValue() != null) raisedHand.setValue(null);
        if (recording.getValue() != null) recording.setValue(null);

    }

    // The conference roles and permissions the call screen shows, the sign-in state of a vote and
    // its end time (null while no vote runs).
    private final MutableLiveData<Long> voteEndTime = new MutableLiveData<>();
    private final MutableLiveData<Boolean> signed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> host = new MutableLiveData<>();
    private final MutableLiveData<Boolean> owner = new MutableLiveData<>();
    private final MutableLiveData<Boolean> coHost = new MutableLiveData<>();
    private final MutableLiveData<Boolean> muteDisabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> recordAllowed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> annotationAllowed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shareLocked = new MutableLiveData<>();
    private final MutableLiveData<Boolean> annotationLocked = new MutableLiveData<>();
    private final MutableLiveData<Boolean> recordLocked = new MutableLiveData<>();

    private static boolean isTrue(LiveData<Boolean> data) {
        return data.getValue() != null && data.getValue();
    }

    public Long getVoteEndTime() { return voteEndTime.getValue(); }
    public void setVoteEndTime(Long endTime) { voteEndTime.setValue(endTime); }
    public void setSigned(boolean isSigned) { signed.setValue(isSigned); }
    public LiveData<Boolean> signedData() { return signed; }
    public boolean isHost() { return isTrue(host); }
    public LiveData<Boolean> hostData() { return host; }
    public boolean isOwner() { return isTrue(owner); }
    public LiveData<Boolean> ownerData() { return owner; }
    public boolean isCoHost() { return isTrue(coHost); }
    public LiveData<Boolean> coHostData() { return coHost; }
    public boolean isMuteDisabled() { return isTrue(muteDisabled); }
    public void setMuteDisabled(boolean disabled) { muteDisabled.setValue(disabled); }
    public boolean isRecordAllowed() { return isTrue(recordAllowed); }
    public void setRecordAllowed(boolean allowed) { recordAllowed.setValue(allowed); }
    public LiveData<Boolean> recordAllowedData() { return recordAllowed; }
    public boolean isAnnotationAllowed() { return isTrue(annotationAllowed); }
    public void setAnnotationAllowed(boolean allowed) { annotationAllowed.setValue(allowed); }
    public LiveData<Boolean> annotationPermissionData() { return annotationAllowed; }
    public void setShareLocked(boolean lock) { shareLocked.setValue(lock); }
    public void setAnnotationLocked(boolean lock) { annotationLocked.setValue(lock); }
    public void setRecordLocked(boolean lock) { recordLocked.setValue(lock); }
}
