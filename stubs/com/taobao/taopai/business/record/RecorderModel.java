/*
 * Stand-in for the video SDK's recorder model (its recorder, camera and compositor engine is not
 * rebuilt here): what the record screen asks of a recording. The clips are those of the clip
 * manager; the limits on their number and total length are unbounded until set; the self-timer is
 * off until turned on.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.VideoOutputExtension;

import taurus.AudioCapture;
import taurus.Recorder;

public class RecorderModel {

    private final TaopaiParams params;
    private final AudioCapture audioCapture;
    private final TPClipManager clipManager;
    private final Project project;
    private final int[] ratioPadding;
    private final DownloadableContentCatalog catalog;
    private final Recorder recorder;
    private final MusicPlayerManager musicModule;
    private final FaceTemplateManager faceTemplateManager;
    private final FilterManager filterManager;

    private Composition0 compositor;
    private VideoOutputExtension videoSource;

    private int maxClipCount = Integer.MAX_VALUE;
    private long maxDurationMillis = Long.MAX_VALUE;
    private boolean selfTimeOpen;

    public RecorderModel(TaopaiParams params, AudioCapture audioCapture, TPClipManager clipManager, Project project,
                         int[] ratioPadding, DownloadableContentCatalog catalog, Recorder recorder,
                         MusicPlayerManager musicModule, FaceTemplateManager faceTemplateManager,
                         FilterManager filterManager) {
        this.params = params;
        this.audioCapture = audioCapture;
        this.clipManager = clipManager;
        this.project = project;
        this.ratioPadding = ratioPadding;
        this.catalog = catalog;
        this.recorder = recorder;
        this.musicModule = musicModule;
        this.faceTemplateManager = faceTemplateManager;
        this.filterManager = filterManager;
    }

    public void setCompositor(Composition0 compositor) {
        this.compositor = compositor;
    }

    public void setVideoSource(VideoOutputExtension videoSource) {
        this.videoSource = videoSource;
    }

    public void setClipLimits(int maxClipCount, long maxDurationMillis) {
        this.maxClipCount = maxClipCount;
        this.maxDurationMillis = maxDurationMillis;
    }

    public boolean isClipsEmpty() {
        return 0 == clipManager.getClipCount();
    }

    public boolean isMaxClipNumsReached() {
        return clipManager.getClipCount() >= maxClipCount;
    }

    public boolean isReachClipJumpTime() {
        return clipManager.getDurationMillis() >= maxDurationMillis;
    }

    public boolean isSelfTimeOpen() {
        return selfTimeOpen;
    }

    public void setSelfTimeOpen(boolean open) {
        this.selfTimeOpen = open;
    }
}
