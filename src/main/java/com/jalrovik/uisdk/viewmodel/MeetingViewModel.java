/*
 * Holds in-meeting UI state in LiveData: pinned and focused cell indices, mic, camera,
 * screen-share, hand and lock flags, room id and password, the roster list, the active speaker and
 * the layout mode; the focused VideoCell is held by a weak reference instead. Getters fall back to
 * fixed defaults when a value is unset: 0 for indices and layout mode, -1 for the speaker, false
 * for flags, and null for strings, lists and the cell. The other setters use setValue and so must
 * be called on the main thread.
 */
package com.jalrovik.uisdk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ainemo.sdk.model.BulkRoster;
import com.jalrovik.uisdk.view.VideoCell;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 会议中需要用到的一些状态
 */

public class MeetingViewModel extends ViewModel {
    private final MutableLiveData<Integer> pinnedIndex = new MutableLiveData<>();
    private final MutableLiveData<Integer> focusIndex = new MutableLiveData<>();
    private WeakReference<VideoCell> focusedCellRef;
    private final MutableLiveData<Boolean> micMuted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cameraOff = new MutableLiveData<>();
    private final MutableLiveData<String> meetingName = new MutableLiveData<>();
    private final MutableLiveData<Boolean> screenSharing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> handRaised = new MutableLiveData<>();
    private final MutableLiveData<Boolean> locked = new MutableLiveData<>();
    private final MutableLiveData<String> roomId = new MutableLiveData<>();
    private final MutableLiveData<String> roomPassword = new MutableLiveData<>();
    private final MutableLiveData<List<BulkRoster>> rosters = new MutableLiveData<>();
    private final MutableLiveData<Integer> speakerId = new MutableLiveData<>();

    public int getPinnedIndex() {
        // Returns 0 when unset, which cannot be told apart from an explicitly pinned index 0.
        // getFocusIndex behaves the same way.
        return pinnedIndex.getValue() != null ? pinnedIndex.getValue() : 0;
    }

    public void setPinnedIndex(int pinnedIndex) {
        this.pinnedIndex.setValue(pinnedIndex);
    }

    public int getFocusIndex() {
        return focusIndex.getValue() != null ? focusIndex.getValue() : 0;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex.setValue(focusIndex);
    }

    /**
     * Keeps a weak reference to the VideoCell view object itself, not an index or a copy.
     */
    public void setFocusedCell(VideoCell focusedCell) {
        this.focusedCellRef = focusedCell != null ? new WeakReference<>(focusedCell) : null;
    }

    public VideoCell getFocusedCell() {
        return focusedCellRef != null ? focusedCellRef.get() : null;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted.setValue(micMuted);
    }
    public boolean isMicMuted() {
        // An unset value reads as false. The other boolean getters in this class follow the same
        // rule.
        return micMuted.getValue() != null && micMuted.getValue();
    }
    public LiveData<Boolean> getMicMutedLiveData() {
        return micMuted;
    }

    public void setCameraOff(boolean cameraOff) {
        this.cameraOff.setValue(cameraOff);
    }

    public boolean isCameraOff() {
        return cameraOff.getValue() != null && cameraOff.getValue();
    }

    public LiveData<Boolean> getCameraOffLiveData() {
        return cameraOff;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName.setValue(meetingName);
    }

    public String getMeetingName() {
        return meetingName.getValue();
    }

    public void setScreenSharing(boolean screenSharing) {
        this.screenSharing.setValue(screenSharing);
    }

    public boolean isScreenSharing() {
        return screenSharing.getValue() != null && screenSharing.getValue();
    }

    public LiveData<Boolean> getScreenSharingLiveData() {
        return screenSharing;
    }

    public void setHandRaised(boolean handRaised) {
        this.handRaised.setValue(handRaised);
    }

    public boolean isHandRaised() {
        return handRaised.getValue() != null && handRaised.getValue();
    }

    public LiveData<Boolean> getHandRaisedLiveData() {
        return handRaised;
    }

    public void setLocked(boolean locked) {
        this.locked.setValue(locked);
    }

    /**
     * The locked flag has no LiveData accessor here, so it can only be read synchronously.
     */
    public boolean isLocked() {
        return locked.getValue() != null && locked.getValue();
    }

    public String getRoomId() {
        return roomId.getValue();
    }

    public LiveData<String> getRoomIdLiveData() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId.setValue(roomId);
    }

    public String getRoomPassword() {
        return roomPassword.getValue();
    }

    public LiveData<String> getRoomPasswordLiveData() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword.setValue(roomPassword);
    }

    /**
     * Returns the list object that was stored, or null before setRosters. Changes made to that
     * list are shared with every other reader.
     */
    public List<BulkRoster> getRosters() {
        return rosters.getValue();
    }

    public void setRosters(List<BulkRoster> rosterList) {
        rosters.setValue(rosterList);
    }

    public LiveData<List<BulkRoster>> getRostersLiveData() {
        return rosters;
    }

    public int getSpeakerId() {
        // Returns -1 when no speaker has been set, so -1 means "none" to callers.
        return speakerId.getValue() != null ? speakerId.getValue() : -1;
    }

    public void setSpeakerId(int speakerId) {
        this.speakerId.setValue(speakerId);
    }

    /**
     * Package-private, unlike the other fields. getLayoutMode returns 0 until a mode is set.
     */
    MutableLiveData<Integer> layoutMode = new MutableLiveData<>();

    public int getLayoutMode() {
        return layoutMode.getValue() == null ? 0 : layoutMode.getValue();
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode.setValue(layoutMode);
    }

    // The subtitle settings as the activity stores them from the subtitle dialog: the speaker's
    // own language ("Chinese" or "English") and the subtitle shown ("Chinese", "English" or
    // "DOUBLE").
    private final MutableLiveData<String> subtitleLanguage = new MutableLiveData<>();
    private final MutableLiveData<String> subtitleLanguageName = new MutableLiveData<>();

    public String getSubtitleLanguage() {
        return subtitleLanguage.getValue();
    }

    public void setSubtitleLanguage(String language) {
        subtitleLanguage.setValue(language);
    }

    public String getSubtitleLanguageName() {
        return subtitleLanguageName.getValue();
    }

    public void setSubtitleLanguageName(String name) {
        subtitleLanguageName.setValue(name);
    }

    // Whether the feedback page is shown; the activity observes it to add or remove the page.
    private final MutableLiveData<Boolean> feedbackShown = new MutableLiveData<>();

    public LiveData<Boolean> feedbackData() {
        return feedbackShown;
    }

    public boolean isFeedbackShown() {
        return feedbackShown.getValue() != null && feedbackShown.getValue();
    }

    public void setFeedbackShown(boolean shown) {
        feedbackShown.setValue(shown);
    }

    // What the call screen keeps besides: a phone call interrupting the meeting (also the tip
    // shown for it), the settings page, local recording, the waiting room, the number called, the
    // member and video counts, the video page shown, the active speakers, and the screen
    // orientation saved on pause (-1 while none is saved).
    private final MutableLiveData<Boolean> phoneCallActive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> settingsShown = new MutableLiveData<>();
    private final MutableLiveData<List<BulkRoster>> speakers = new MutableLiveData<>();
    private boolean localRecording;
    private boolean inWaitingRoom;
    private String callNumber;
    private int memberCount;
    private int videoCount;
    private int pageIndex;
    private int savedOrientation = -1;

    public boolean isPhoneCallActive() {
        return phoneCallActive.getValue() != null && phoneCallActive.getValue();
    }

    public void setPhoneCallActive(boolean active) {
        phoneCallActive.setValue(active);
    }

    public LiveData<Boolean> phoneCallTipData() {
        return phoneCallActive;
    }

    public boolean isSettingsShown() {
        return settingsShown.getValue() != null && settingsShown.getValue();
    }

    public void setSettingsShown(boolean shown) {
        settingsShown.setValue(shown);
    }

    public LiveData<Boolean> settingsData() {
        return settingsShown;
    }

    public LiveData<List<BulkRoster>> speakersData() {
        return speakers;
    }

    public boolean isLocalRecording() {
        return localRecording;
    }

    public void setLocalRecording(boolean localRecording) {
        this.localRecording = localRecording;
    }

    public boolean isInWaitingRoom() {
        return inWaitingRoom;
    }

    public void setInWaitingRoom(boolean inWaitingRoom) {
        this.inWaitingRoom = inWaitingRoom;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSavedOrientation() {
        return savedOrientation;
    }

    public void saveOrientation(int orientation) {
        savedOrientation = orientation;
    }
}
