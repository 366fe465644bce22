/*
 * Stand-in for the maker's video SDK (served by no registry here): the parameters a capture session
 * is launched with (launch uri, media type "photo"/"video", chosen pose and material, camera sizes,
 * whether the controls turn with the device) and the paths of what it made, which SessionResult
 * hands back.
 */
package com.taobao.taopai.business.common.model;

public class TaopaiParams {

    public String uri;
    public String mediaType;
    public String selectedPoseId;
    public String materialId;
    public String videoPath;
    public String coverImagePath;
    public String coverImageCdnUrl;
    /** Whether the capture screen's controls turn with the device. */
    public boolean rotateUI;
    /** The photo and video sizes asked of the camera, each {width, height}; null for the default. */
    public int[] cameraPictureSize;
    public int[] cameraVideoSize;

    private RecordingGuide recordingGuide;

    public RecordingGuide getRecordingGuide() {
        return recordingGuide;
    }

    public void setRecordingGuide(RecordingGuide recordingGuide) {
        this.recordingGuide = recordingGuide;
    }

    /**
     * The recording guide the session follows, by its index.
     */
    public static class RecordingGuide {
        public int index;
    }
}
