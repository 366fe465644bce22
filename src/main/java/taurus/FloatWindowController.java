/*
 * Runs the call's small floating window for the call screen through FloatWindowManager3: show()
 * opens it (narrow audio form when the call turned the camera off) with a video, updateVideo
 * changes the video shown, dismiss() closes it. findVideoInfo picks the video to show: the one
 * of the current page's remote id, else the selected one.
 */
package taurus;

import android.app.Activity;

import com.ainemo.sdk.otf.VideoInfo;

import java.util.List;

public class FloatWindowController {
    private final Activity activity;
    private FloatWindowManager3 manager;

    public FloatWindowController(Activity activity) {
        this.activity = activity;
    }

    public void show(boolean previewVisible, boolean videoMuted, boolean micMuted, VideoInfo videoInfo) {
        if (manager == null) {
            manager = new FloatWindowManager3(activity);
        }
        manager.updateFloatWindow(previewVisible,
                videoMuted ? FloatWindowManager3.MODE_LANDSCAPE : FloatWindowManager3.MODE_PORTRAIT, micMuted);
        updateVideo(videoInfo);
    }

    public boolean isShowing() {
        return FloatWindowManager3.isFloatWindowShown();
    }

    public void updateVideo(VideoInfo videoInfo) {
        if (manager != null && videoInfo != null) {
            manager.onVideoInfoChanged(videoInfo);
        }
    }

    public void dismiss() {
        if (manager != null) {
            manager.destroyFloatWindow();
            manager = null;
        }
    }

    public VideoInfo findVideoInfo(List<VideoInfo> videoInfos, String currentRemoteId, String selectedRemoteId) {
        if (videoInfos == null) {
            return null;
        }
        for (String remoteId : new String[]{currentRemoteId, selectedRemoteId}) {
            for (VideoInfo info : videoInfos) {
                if (remoteId != null && !remoteId.isEmpty() && remoteId.equals(info.getRemoteID())) {
                    return info;
                }
            }
        }
        return null;
    }
}
