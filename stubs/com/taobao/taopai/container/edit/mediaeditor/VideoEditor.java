/*
 * Stand-in for the video SDK's video editor of a recording (its engine is not rebuilt here): the
 * aspect ratio code of the video (1 for 16:9, 8 for 4:3); a change is told to the session's
 * observers.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.MediaEditorSession;

public class VideoEditor {

    private final MediaEditorSession session;
    private int currentRatio = 1;

    public VideoEditor(MediaEditorSession session) {
        this.session = session;
    }

    public int getCurrentRatio() {
        return currentRatio;
    }

    public void setVideoRatio(int ratio) {
        if (ratio != currentRatio) {
            currentRatio = ratio;
            session.notifyEditorDataChanged("state_data_videoAspectratiochange");
        }
    }
}
