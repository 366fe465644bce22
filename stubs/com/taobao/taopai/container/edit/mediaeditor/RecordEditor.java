/*
 * Stand-in for the video SDK's record editor (its recorder engine is not rebuilt here): the record
 * mode ("record_mode_pic" or "record_mode_video") and the capture state ("record_cap_start" while
 * recording, "record_cap_pause" after); each change is told to the session's observers.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.MediaEditorSession;

public class RecordEditor {

    private final MediaEditorSession session;
    private String recordMode = "record_mode_pic";
    private String recordState = "record_cap_pause";

    public RecordEditor(MediaEditorSession session) {
        this.session = session;
    }

    public boolean isRecording() {
        return "record_cap_start".equals(recordState);
    }

    public String getRecordState() {
        return recordState;
    }

    public void setRecordState(String state) {
        if (!state.equals(recordState)) {
            recordState = state;
            session.notifyEditorDataChanged("state_data_recordStateChange");
        }
    }

    public String getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(String mode) {
        if (!mode.equals(recordMode)) {
            recordMode = mode;
            session.notifyEditorDataChanged("state_data_recordModeChange");
        }
    }
}
