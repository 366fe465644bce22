/*
 * Holds the local device settings a user brings into a meeting (microphone, video track, camera
 * on/off and facing, speaker, default publishing, audio type and an applied flag) and carries them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must write
 * and read the same eight fields in the same order, so adding or moving a field means changing
 * both together.
 */
package com.alibaba.android.mozisdk.conf;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;

import taurus.GrayFeatures;

/**
 * 入会预设
 */
public class ConfPreset implements Parcelable {
    private boolean micOpen;
    private boolean videoTrackEnabled;
    private boolean cameraOpen;
    private boolean cameraFront;
    private boolean speakerOpen;
    private boolean defaultPublishEnabled;
    private AudioType audioType;
    private boolean isApplied;

    /**
     * A new preset starts with mic, video track, camera and front camera on, speaker off, default
     * publishing on, audio type None and not yet applied.
     */
    public ConfPreset() {
        micOpen = true;
        videoTrackEnabled = true;
        cameraOpen = true;
        cameraFront = true;
        speakerOpen = false;
        defaultPublishEnabled = true;
        audioType = AudioType.None;
        isApplied = false;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    public void setMicOpen(boolean fromPush) {
        micOpen = fromPush;
    }

    public boolean isDefaultPublishEnabled() {
        return defaultPublishEnabled;
    }

    public void setDefaultPublishEnabled(boolean defaultPublishEnabled) {
        this.defaultPublishEnabled = defaultPublishEnabled;
    }

    public boolean isVideoTrackEnabled() {
        return videoTrackEnabled;
    }

    public void setVideoTrackEnabled(boolean videoTrackEnabled) {
        this.videoTrackEnabled = videoTrackEnabled;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public void setCameraOpen(boolean cameraOpen) {
        this.cameraOpen = cameraOpen;
    }

    public boolean isCameraFront() {
        return cameraFront;
    }

    public void setCameraFront(boolean cameraFront) {
        this.cameraFront = cameraFront;
    }

    public boolean isSpeakerOpen() {
        return speakerOpen;
    }

    public void setSpeakerOpen(boolean speakerOpen) {
        this.speakerOpen = speakerOpen;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    /**
     * String form of setAudioType. It does nothing unless
     * GrayFeatures.isClientSupportMeetingGroup() returns true, and it ignores null or empty input,
     * so in those cases the current type stays unchanged.
     */
    public void setAudioType(String audioType) {
        if (!GrayFeatures.isClientSupportMeetingGroup()) {
            return;
        }
        if (TextUtils.isEmpty(audioType)) {
            return;
        }
        try {
            // valueOf needs the exact constant name, case included. An unknown name throws, only a
            // debug line is logged, and the previous audio type is kept.
            this.audioType = AudioType.valueOf(audioType);
        } catch (Exception e) {
            DDLog.d("ConfPreset", "setAudioType error:" + audioType);
        }
    }

    public boolean isApplied() {
        return isApplied;
    }

    /**
     * Outside the constructors, the applied flag changes only through this setter, so callers
     * decide when the preset counts as used.
     */
    public void setApplied(boolean applied) {
        isApplied = applied;
    }

    public static final Parcelable.Creator<ConfPreset> CREATOR = new Creator<ConfPreset>() {
        @Override
        public ConfPreset createFromParcel(Parcel source) {
            return new ConfPreset(source);
        }

        @Override
        public ConfPreset[] newArray(int size) {
            return new ConfPreset[size];
        }
    };

    protected ConfPreset(Parcel in) {
        micOpen = true;
        videoTrackEnabled = true;
        cameraOpen = true;
        cameraFront = true;
        speakerOpen = false;
        defaultPublishEnabled = true;
        audioType = AudioType.None;
        isApplied = false;
        micOpen = in.readByte() != 0;
        videoTrackEnabled = in.readByte() != 0;
        cameraOpen = in.readByte() != 0;
        cameraFront = in.readByte() != 0;
        speakerOpen = in.readByte() != 0;
        defaultPublishEnabled = in.readByte() != 0;
        // The audio type travels as its ordinal, so reordering or inserting AudioType constants
        // changes how existing parcels decode. An ordinal outside values() throws
        // ArrayIndexOutOfBoundsException here.
        audioType = AudioType.values()[in.readInt()];
        isApplied = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 or 0, and the Parcel constructor reads any nonzero byte
        // back as true.
        dest.writeByte(micOpen ? (byte)1 : 0);
        dest.writeByte(videoTrackEnabled ? (byte)1 : 0);
        dest.writeByte(cameraOpen ? (byte)1 : 0);
        dest.writeByte(cameraFront ? (byte)1 : 0);
        dest.writeByte(speakerOpen ? (byte)1 : 0);
        dest.writeByte(defaultPublishEnabled ? (byte)1 : 0);
        // A null audio type is written as the ordinal of None, so after a round trip it comes back
        // as None rather than null.
        dest.writeInt((audioType == null ? AudioType.None : audioType).ordinal());
        dest.writeByte(isApplied ? (byte)1 : 0);
    }
}
