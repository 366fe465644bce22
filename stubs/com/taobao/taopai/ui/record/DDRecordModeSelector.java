/*
 * The record mode selector of the video SDK's record screen (outside code, written from its
 * callers): switches the record editor between picture and video mode, one step forward or back;
 * a mode given as fixed at init does not change.
 */
package com.taobao.taopai.ui.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;

import java.util.Arrays;
import java.util.List;

public class DDRecordModeSelector extends FrameLayout {

    private static final List<String> MODES = Arrays.asList("record_mode_pic", "record_mode_video");

    private RecordEditor editor;
    private boolean fixed;

    public DDRecordModeSelector(Context context) {
        super(context);
    }

    public DDRecordModeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(RecordEditor editor, String mode, boolean fixed) {
        this.editor = editor;
        this.fixed = fixed;
        editor.setRecordMode(mode);
    }

    public void setNextRecordMode() {
        step(1);
    }

    public void setPreRecordMode() {
        step(-1);
    }

    private void step(int delta) {
        if (null == editor || fixed) {
            return;
        }
        int index = MODES.indexOf(editor.getRecordMode()) + delta;
        if (index >= 0 && index < MODES.size()) {
            editor.setRecordMode(MODES.get(index));
        }
    }
}
