/*
 * The message input bar of a chat: an optional tip row above a text field, plus the state of the
 * panel's extra features (emoji, the "+" apps panel, voice recording, the quick-praise button) and
 * the mode the bar is in (typing, voice, emoji panel, apps panel, or editing an earlier message).
 * The view draws the tip row and the text field itself; the chat page reads the feature flags and
 * the mode to decide which buttons and panels to show next to it.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputPanelView extends LinearLayout {

    public static final int MODE_TEXT = 0;
    public static final int MODE_VOICE = 1;
    public static final int MODE_EMOTION = 2;
    public static final int MODE_ADD_APP = 3;
    public static final int MODE_EDIT = 4;

    private final TextView tipView;
    private final EditText sendMessageEditText;

    private int currentMode = MODE_TEXT;
    private boolean face = true;
    private boolean addApp = true;
    private boolean voiceRecord = true;
    private boolean quickPraiseVisible;
    private boolean forceShowSend;
    private boolean emotionBottomBarVisible = true;
    private boolean panelVisible;

    public InputPanelView(Context context) {
        this(context, null);
    }

    public InputPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipView.setSingleLine(true);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setVisibility(View.GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sendMessageEditText = new EditText(context);
        sendMessageEditText.setMaxLines(5);
        addView(sendMessageEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getSendMessageEditText() {
        return sendMessageEditText;
    }

    // ------------------------------------------------------------------ mode

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * Switches the bar to a mode (MODE_TEXT, MODE_VOICE, ...). The text field is shown in every
     * mode but voice; the emoji and apps panels count as an open panel.
     */
    public void switchMode(int mode) {
        currentMode = mode;
        sendMessageEditText.setVisibility(mode == MODE_VOICE ? View.GONE : View.VISIBLE);
        panelVisible = mode == MODE_EMOTION || mode == MODE_ADD_APP;
    }

    /** True while the emoji panel or the apps panel is open below the bar. */
    public boolean isPanelVisible() {
        return panelVisible;
    }

    // ------------------------------------------------------------------ features

    public boolean getFace() {
        return face;
    }

    public void setFace(boolean face) {
        this.face = face;
    }

    public boolean getAddApp() {
        return addApp;
    }

    public void setAddApp(boolean addApp) {
        this.addApp = addApp;
    }

    public boolean getVoiceRecord() {
        return voiceRecord;
    }

    public void setVoiceRecord(boolean voiceRecord) {
        this.voiceRecord = voiceRecord;
    }

    public boolean isQuickPraiseVisible() {
        return quickPraiseVisible;
    }

    public void setQuickPraiseVisible(boolean quickPraiseVisible) {
        this.quickPraiseVisible = quickPraiseVisible;
    }

    /** Whether the send button shows even while the text field is empty. */
    public boolean isForceShowSend() {
        return forceShowSend;
    }

    public void setForceShowSend(boolean forceShowSend) {
        this.forceShowSend = forceShowSend;
    }

    public boolean isEmotionBottomBarVisible() {
        return emotionBottomBarVisible;
    }

    public void setEmotionBottomBarVisible(boolean visible) {
        this.emotionBottomBarVisible = visible;
    }

    // ------------------------------------------------------------------ text field

    public void setMessageEditCursorVisible(boolean visible) {
        sendMessageEditText.setCursorVisible(visible);
    }

    /** Focuses the text field and opens the soft keyboard for it. */
    public void requestEditFocus() {
        sendMessageEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(sendMessageEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ------------------------------------------------------------------ tip row

    /**
     * Shows (or hides) the tip row above the text field, for example "Reply to Alice: hello".
     * The row reads prefix then suffix; when both are empty it reads hint.
     */
    public void setTip(boolean show, String hint, String prefix, String suffix) {
        setSpannableTip(show, hint, prefix, suffix);
    }

    /** Like setTip, with a suffix that may carry spans (for example emoji or mentions). */
    public void setSpannableTip(boolean show, String hint, String prefix, CharSequence suffix) {
        if (!show) {
            tipView.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            text.append(prefix);
        }
        if (!TextUtils.isEmpty(suffix)) {
            text.append(suffix);
        }
        if (text.length() == 0 && !TextUtils.isEmpty(hint)) {
            text.append(hint);
        }
        tipView.setText(text);
        tipView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Updates the tip row without a hint; updateTip(false, null, null) hides it. */
    public void updateTip(boolean show, String prefix, CharSequence suffix) {
        setSpannableTip(show, null, prefix, suffix);
    }
}
