/*
 * Keeps the call screen's menu bar state as one LiveData per setting, so a view can observe each
 * setting and redraw when a setter publishes a new value. Every setter calls setValue, which in
 * androidx must be called on the main thread and notifies active observers at once. The is*
 * helpers read the current value and turn the unset state into a default, so callers can query a
 * setting before anything has been published. All fields start with no value, so an observer
 * attached early gets no callback until the matching setter runs.
 */
package com.jalrovik.uisdk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalrovik.uisdk.bean.HandUpState;

/**
 * ViewModel for the MenuBar buttons.
 * States are held as LiveData; the View observes them
 * and updates its UI accordingly.
 */
public class MenuBarViewModel extends ViewModel {

    /**
     * Each setting is a private MutableLiveData exposed through a getter typed as LiveData, so
     * observers can read it but only this class's setters can write it; getValue stays null until
     * the first set.
     */
    private final MutableLiveData<Boolean> audioMuted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> audioPermissionGranted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> videoMuted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speakerOn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> participantListVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> recording = new MutableLiveData<>();
    private final MutableLiveData<Boolean> lectureMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> screenSharing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pinned = new MutableLiveData<>();
    private final MutableLiveData<Boolean> fullscreen = new MutableLiveData<>();
    private final MutableLiveData<Boolean> selfViewVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> chatVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> rosterVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> toolbarVisible = new MutableLiveData<>();

    private final MutableLiveData<Boolean> cameraOn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> muteAll = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micOn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> inviteVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> gridView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bottomBarVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> handRaised = new MutableLiveData<>();
    private final MutableLiveData<Boolean> settingsVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> statsVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> captionsOn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> lockMeeting = new MutableLiveData<>();
    private final MutableLiveData<Boolean> waitingRoom = new MutableLiveData<>();
    private final MutableLiveData<Boolean> muteOnEntry = new MutableLiveData<>();
    private final MutableLiveData<Boolean> voteVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> whiteboardOn = new MutableLiveData<>();
    /**
     * Unlike the flags around it, this holds a HandUpState object and is set independently of
     * handRaised; writing one never changes the other.
     */
    private final MutableLiveData<HandUpState> handUpState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> annotationOn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hostControls = new MutableLiveData<>();

    private final MutableLiveData<Boolean> networkWeak = new MutableLiveData<>();
    /**
     * Stored boxed as Integer so the unset state (null) can be told apart from any real level;
     * getVolumeLevel turns that state into a default.
     */
    private final MutableLiveData<Integer> volumeLevel = new MutableLiveData<>();

    public LiveData<Boolean> getAudioMuted() { return audioMuted; }
    /**
     * The boolean is boxed on setValue; setting the same value again still notifies observers,
     * because setValue does not compare with the previous value.
     */
    public void setAudioMuted(boolean muted) { audioMuted.setValue(muted); }

    public LiveData<Boolean> getVideoMuted() { return videoMuted; }
    public void setVideoMuted(boolean muted) { videoMuted.setValue(muted); }
    /**
     * Null means never set and counts as false: before any setVideoMuted call this returns false,
     * and after setVideoMuted(true) it returns true.
     */
    public boolean isVideoMuted() {
        return videoMuted.getValue() != null && videoMuted.getValue();
    }

    public LiveData<Boolean> getSpeakerOn() { return speakerOn; }
    public void setSpeakerOn(boolean on) { speakerOn.setValue(on); }
    public boolean isSpeakerOn() {
        return speakerOn.getValue() != null && speakerOn.getValue();
    }

    public LiveData<Boolean> getParticipantListVisible() { return participantListVisible; }
    public void setParticipantListVisible(boolean visible) { participantListVisible.setValue(visible); }

    public LiveData<Boolean> getRecording() { return recording; }
    public void setRecording(boolean isRecording) { recording.setValue(isRecording); }

    public LiveData<Boolean> getLectureMode() { return lectureMode; }
    public void setLectureMode(boolean enabled) { lectureMode.setValue(enabled); }

    public LiveData<Boolean> getScreenSharing() { return screenSharing; }
    public void setScreenSharing(boolean sharing) { screenSharing.setValue(sharing); }
    public boolean isScreenSharing() {
        return screenSharing.getValue() != null && screenSharing.getValue();
    }

    public LiveData<Boolean> getPinned() { return pinned; }
    public void setPinned(boolean isPinned) { pinned.setValue(isPinned); }

    public LiveData<Boolean> getFullscreen() { return fullscreen; }
    public void setFullscreen(boolean isFullscreen) { fullscreen.setValue(isFullscreen); }

    /**
     * Reading isSelfViewVisible right after this setter on the same thread sees the new value at
     * once, since setValue updates the stored value synchronously.
     */
    public void setSelfViewVisible(boolean visible) { selfViewVisible.setValue(visible); }
    public LiveData<Boolean> getSelfViewVisible() { return selfViewVisible; }
    public boolean isSelfViewVisible() {
        return selfViewVisible.getValue() != null && selfViewVisible.getValue();
    }

    public void setChatVisible(boolean visible) { chatVisible.setValue(visible); }
    public LiveData<Boolean> getChatVisible() { return chatVisible; }
    public boolean isChatVisible() {
        return chatVisible.getValue() != null && chatVisible.getValue();
    }

    public void setRosterVisible(boolean visible) { rosterVisible.setValue(visible); }
    public LiveData<Boolean> getRosterVisible() { return rosterVisible; }

    public LiveData<Boolean> getToolbarVisible() { return toolbarVisible; }
    public void setToolbarVisible(boolean visible) { toolbarVisible.setValue(visible); }
    public boolean isToolbarVisible() {
        // Unlike the other is* helpers, an unset value counts as true, so the toolbar is treated
        // as shown until setToolbarVisible(false) runs; after that call this returns false.
        return toolbarVisible.getValue() == null ? true : toolbarVisible.getValue();
    }

    public void setCameraOn(boolean on) { cameraOn.setValue(on); }
    public LiveData<Boolean> getCameraOn() { return cameraOn; }
    public boolean isCameraOn() {
        return cameraOn.getValue() != null && cameraOn.getValue();
    }

    public LiveData<Boolean> getMuteAll() { return muteAll; }
    public void setMuteAll(boolean v) { muteAll.setValue(v); }
    /**
     * Same rule as the other flags, with a single read into a local: null gives false and TRUE
     * gives true.
     */
    public boolean isMuteAll() { Boolean v = muteAll.getValue(); return v != null && v; }

    public void setMicOn(boolean on) { micOn.setValue(on); }
    public LiveData<Boolean> getMicOn() { return micOn; }
    public boolean isMicOn() {
        return micOn.getValue() != null && micOn.getValue();
    }

    public void setInviteVisible(boolean visible) { inviteVisible.setValue(visible); }
    public LiveData<Boolean> getInviteVisible() { return inviteVisible; }
    public boolean isInviteVisible() {
        return inviteVisible.getValue() != null && inviteVisible.getValue();
    }

    public LiveData<Boolean> getGridView() { return gridView; }
    /**
     * Null counts as false, so the layout is reported as not grid until setGridView(true) is
     * called.
     */
    public boolean isGridView() { return gridView.getValue() != null && gridView.getValue(); }
    public void setGridView(boolean v) { gridView.setValue(v); }

    public LiveData<Boolean> getBottomBarVisible() { return bottomBarVisible; }
    public void setBottomBarVisible(boolean v) { bottomBarVisible.setValue(v); }

    /**
     * Read only through this method; the flag is separate from handUpState and is not derived from
     * it.
     */
    public boolean isHandRaised() { return handRaised.getValue() != null && handRaised.getValue(); }
    public void setHandRaised(boolean v) { handRaised.setValue(v); }

    public void setSettingsVisible(boolean v) { settingsVisible.setValue(v); }
    public boolean isSettingsVisible() { return settingsVisible.getValue() != null && settingsVisible.getValue(); }
    public LiveData<Boolean> getSettingsVisible() { return settingsVisible; }

    public void setStatsVisible(boolean v) { statsVisible.setValue(v); }
    public boolean isStatsVisible() { return statsVisible.getValue() != null && statsVisible.getValue(); }
    public LiveData<Boolean> getStatsVisible() { return statsVisible; }

    public void setCaptionsOn(boolean v) { captionsOn.setValue(v); }
    public LiveData<Boolean> getCaptionsOn() { return captionsOn; }

    /**
     * Meeting-level flags such as lockMeeting, waitingRoom and muteOnEntry are only stored here;
     * nothing in this class acts on them, so setting one only informs observers.
     */
    public boolean isLockMeeting() { return lockMeeting.getValue() != null && lockMeeting.getValue(); }
    public LiveData<Boolean> getLockMeeting() { return lockMeeting; }
    public void setLockMeeting(boolean v) { lockMeeting.setValue(v); }

    public boolean isWaitingRoom() { return waitingRoom.getValue() != null && waitingRoom.getValue(); }
    public void setWaitingRoom(boolean v) { waitingRoom.setValue(v); }
    public LiveData<Boolean> getWaitingRoom() { return waitingRoom; }

    public boolean isMuteOnEntry() { return muteOnEntry.getValue() != null && muteOnEntry.getValue(); }
    public LiveData<Boolean> getMuteOnEntry() { return muteOnEntry; }
    public void setMuteOnEntry(boolean v) { muteOnEntry.setValue(v); }

    public LiveData<Boolean> getVoteVisible() { return voteVisible; }
    public boolean isVoteVisible() { return voteVisible.getValue() != null && voteVisible.getValue(); }
    public void setVoteVisible(boolean v) { voteVisible.setValue(v); }

    public LiveData<Boolean> getWhiteboardOn() { return whiteboardOn; }
    public boolean isWhiteboardOn() { return whiteboardOn.getValue() != null && whiteboardOn.getValue(); }
    public void setWhiteboardOn(boolean v) { whiteboardOn.setValue(v); }

    public void setAudioPermissionGranted(boolean v) { audioPermissionGranted.setValue(v); }

    public LiveData<HandUpState> getHandUpState() { return handUpState; }
    /**
     * Passes the object through as given. A null state is stored and delivered to observers like
     * any other value, and changes made inside the same HandUpState instance are not announced
     * until it is set again.
     */
    public void setHandUpState(HandUpState state) { handUpState.setValue(state); }

    public LiveData<Boolean> getAnnotationOn() { return annotationOn; }
    public void setAnnotationOn(boolean v) { annotationOn.setValue(v); }
    public boolean isAnnotationOn() { return annotationOn.getValue() != null && annotationOn.getValue(); }

    public LiveData<Boolean> getHostControls() { return hostControls; }
    public void setHostControls(boolean v) { hostControls.setValue(v); }
    public boolean isHostControls() { return hostControls.getValue() != null && hostControls.getValue(); }

    public LiveData<Boolean> getNetworkWeak() { return networkWeak; }
    public boolean isNetworkWeak() { return networkWeak.getValue() != null && networkWeak.getValue(); }
    /**
     * Holds whatever the caller last reported; the class keeps no history or threshold of its own.
     */
    public void setNetworkWeak(boolean v) { networkWeak.setValue(v); }

    public int getVolumeLevel() {
        // Returns -1 while no level has been set and otherwise the last level unboxed. For
        // example, before any call it returns -1, after setVolumeLevel(0) it returns 0, and after
        // setVolumeLevel(-1) it also returns -1.
        return volumeLevel.getValue() == null ? -1 : volumeLevel.getValue();
    }
    public void setVolumeLevel(int level) { volumeLevel.setValue(level); }
    /**
     * Named apart from getVolumeLevel because Java cannot overload a method that differs only in
     * return type; observers of the level use this one.
     */
    public LiveData<Integer> getVolumeLevelLiveData() { return volumeLevel; }

    /** The audio output in use: 1 speaker, 2 earpiece, 3 bluetooth. */
    private final MutableLiveData<Integer> speakerDevice = new MutableLiveData<>();
    public LiveData<Integer> speakerDeviceData() { return speakerDevice; }
    public int getSpeakerDevice() { return speakerDevice.getValue() == null ? 1 : speakerDevice.getValue(); }
    public void setSpeakerDevice(int device) { speakerDevice.setValue(device); }

    // The share and "more" menus: each item's enabled, in-progress and shown state. The call
    // activity sets them from the conference state; the menu dialogs observe them.
    private final MutableLiveData<Boolean> screenShareEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> photoShareEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> photoShareVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> whiteBoardEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> whiteBoardRequested = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shareDialogShowing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> moreDialogShowing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> keyboardEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pipEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pipProgressing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> recordEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> recordPending = new MutableLiveData<>();
    private final MutableLiveData<Boolean> audioOnlyEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> audioOnly = new MutableLiveData<>();
    private final MutableLiveData<Boolean> annotationEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> annotationAvailable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> feccOn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> feccDisabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> virtualBgSupported = new MutableLiveData<>();
    private final MutableLiveData<Boolean> aiCaptionSupported = new MutableLiveData<>();

    private static boolean isTrue(LiveData<Boolean> data) {
        return data.getValue() != null && data.getValue();
    }

    public LiveData<Boolean> getScreenShareEnabled() { return screenShareEnabled; }
    public void setContentEnabled(boolean enabled) { screenShareEnabled.setValue(enabled); }
    public LiveData<Boolean> getPhotoShareEnabled() { return photoShareEnabled; }
    public void setPictureEnabled(boolean enabled) { photoShareEnabled.setValue(enabled); }
    public LiveData<Boolean> getPhotoShareVisible() { return photoShareVisible; }
    public LiveData<Boolean> getWhiteBoardEnabled() { return whiteBoardEnabled; }
    public void setWhiteboardEnabled(boolean enabled) { whiteBoardEnabled.setValue(enabled); }
    /** A whiteboard was asked for and has not started yet. */
    public LiveData<Boolean> getWhiteBoardProgressing() { return whiteBoardRequested; }
    public void setWhiteBoardRequested(boolean requested) { whiteBoardRequested.setValue(requested); }
    public boolean isWhiteBoardStarted() { return isWhiteboardOn(); }
    public void setWhiteboardActive(boolean active) { setWhiteboardOn(active); }
    public LiveData<Boolean> shareDialogData() { return shareDialogShowing; }
    public boolean isShareDialogShowing() { return isTrue(shareDialogShowing); }
    public void setShareDialogShowing(boolean showing) { shareDialogShowing.setValue(showing); }
    public LiveData<Boolean> moreDialogData() { return moreDialogShowing; }
    public boolean isMoreDialogShowing() { return isTrue(moreDialogShowing); }
    public void setMoreDialogShowing(boolean showing) { moreDialogShowing.setValue(showing); }
    public LiveData<Boolean> getKeyboardEnabled() { return keyboardEnabled; }
    public LiveData<Boolean> getPipEnabled() { return pipEnabled; }
    public LiveData<Boolean> getPipProgressing() { return pipProgressing; }
    public LiveData<Boolean> getRecordEnabled() { return recordEnabled; }
    public LiveData<Boolean> getRecordProgressing() { return recording; }
    public boolean isRecording() { return isTrue(recording); }
    /** A record start or stop was asked for from the menu and not answered yet. */
    public void setRecordPending(boolean pending) { recordPending.setValue(pending); }
    public LiveData<Boolean> getAudioOnlyEnabled() { return audioOnlyEnabled; }
    public LiveData<Boolean> getAudioOnlyProgressing() { return audioOnly; }
    public boolean isAudioOnly() { return isTrue(audioOnly); }
    public void setAudioOnly(boolean enabled) { audioOnly.setValue(enabled); }
    public LiveData<Boolean> getAnnotationEnabled() { return annotationEnabled; }
    public LiveData<Boolean> getAnnotationProgressing() { return annotationOn; }
    public LiveData<Boolean> getAnnotationVisible() { return annotationAvailable; }
    public void setAnnotationAvailable(boolean available) { annotationAvailable.setValue(available); }
    public LiveData<Boolean> getFeccProgressing() { return feccOn; }
    public boolean isFeccOn() { return isTrue(feccOn); }
    public void setFeccOn(boolean on) { feccOn.setValue(on); }
    public LiveData<Boolean> getFeccHidden() { return feccDisabled; }
    public void setFeccDisabled(boolean disabled) { feccDisabled.setValue(disabled); }
    public boolean isFeccEnabled() { return !isTrue(feccDisabled); }
    public LiveData<Boolean> getSpecialEffectsVisible() { return virtualBgSupported; }
    public void setVirtualBgSupported(boolean supported) { virtualBgSupported.setValue(supported); }
    public LiveData<Boolean> getSubtitleVisible() { return aiCaptionSupported; }
    public void setAiCaptionSupported(boolean supported) { aiCaptionSupported.setValue(supported); }

    // The call screen's own names for the states above and the few it keeps besides them.
    private final MutableLiveData<Boolean> videoMutedByCall = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speakerMuted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> annotationSending = new MutableLiveData<>();
    private final MutableLiveData<Boolean> landscapeLocked = new MutableLiveData<>();
    private final MutableLiveData<Boolean> imageSharing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> contentShowing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speakerLayoutEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speakerMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> echoCancelPopupShown = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hideMenu = new MutableLiveData<>();

    public boolean isMicMuted() { return isTrue(audioMuted); }
    public void setMicMuted(boolean muted) { audioMuted.setValue(muted); }
    public LiveData<Boolean> micMuteData() { return audioMuted; }
    public LiveData<Boolean> videoMuteData() { return videoMuted; }
    /** The camera was turned off by the call (audio-only or the host), not by the user. */
    public boolean isVideoMutedByCall() { return isTrue(videoMutedByCall); }
    public LiveData<Boolean> speakerMuteData() { return speakerMuted; }
    public boolean isMenuBarVisible() { return isToolbarVisible(); }
    public void setMenuBarVisible(boolean visible) { toolbarVisible.setValue(visible); }
    public LiveData<Boolean> menuBarVisibleData() { return toolbarVisible; }
    public boolean isAnnotationEnabled() { return isTrue(annotationOn); }
    public void setAnnotationEnabled(boolean enabled) { annotationOn.setValue(enabled); }
    /** This side is the one sharing the annotated content. */
    public boolean isAnnotationSending() { return isTrue(annotationSending); }
    public boolean isLandscapeLocked() { return isTrue(landscapeLocked); }
    public void setLandscapeLocked(boolean locked) { landscapeLocked.setValue(locked); }
    public boolean isImageSharing() { return isTrue(imageSharing); }
    public void setImageSharing(boolean sharing) { imageSharing.setValue(sharing); }
    public void setContentShowing(boolean showing) { contentShowing.setValue(showing); }
    public void setSpeakerLayoutEnabled(boolean enabled) { speakerLayoutEnabled.setValue(enabled); }
    public LiveData<Boolean> speakerLayoutData() { return speakerLayoutEnabled; }
    public void setSpeakerMode(boolean on) { speakerMode.setValue(on); }
    public boolean isEchoCancelPopupShown() { return isTrue(echoCancelPopupShown); }
    public void setEchoCancelPopupShown(boolean shown) { echoCancelPopupShown.setValue(shown); }
    public LiveData<Boolean> audioOnlyData() { return audioOnly; }
    public LiveData<Boolean> hideMenuData() { return hideMenu; }
    /** Recording may be started from the menu (the host allows it). */
    public void setRecordLockVisible(boolean visible) { recordEnabled.setValue(visible); }
}
