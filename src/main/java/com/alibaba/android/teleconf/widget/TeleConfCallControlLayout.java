/*
 * The button bar of a one-to-one voice call. Its layout follows the call's ControlType: ringing
 * (TYPE_CALLED) offers reject, accept, a reply message and, when the peer has a phone number, a
 * normal phone call; dialing, accepting and talking offer mute, hang up and the audio route, and
 * the caller's dialing screen also offers a message and a ding. The left, middle and right
 * listeners are the page's, so their meaning follows the call state too. setMuted and
 * setAudioMode refresh the mute and route labels; setControlsEnabled locks every button.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TeleConfCallControlLayout extends LinearLayout {

    public enum ControlType {
        TYPE_CALLED,
        TYPE_CALLING,
        TYPE_ACCEPTING,
        TYPE_TALKING
    }

    /**
     * The audio route shown on the right button: receiver, speaker or bluetooth; the S modes mean
     * the route can be switched among several outputs (a menu), the N modes a plain toggle.
     */
    public enum AudioMode {
        MODE_N_RECEIVER,
        MODE_N_SPEAKER,
        MODE_S_RECEIVER,
        MODE_S_SPEAKER,
        MODE_S_BLUETOOTH
    }

    private final TextView mLeftButton;
    private final TextView mMiddleButton;
    private final TextView mRightButton;
    private final TextView mNormalCallButton;
    private final TextView mReplyMsgButton;
    private final TextView mMsgButton;
    private final TextView mDingButton;
    private ControlType mControlType = ControlType.TYPE_CALLING;
    private boolean mCaller;
    private boolean mNormalCallEnabled;
    private boolean mMuted;
    private AudioMode mAudioMode = AudioMode.MODE_N_RECEIVER;
    private boolean mAudioModeEnabled = true;

    public TeleConfCallControlLayout(Context context) {
        this(context, null);
    }

    public TeleConfCallControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout extraRow = new LinearLayout(context);
        extraRow.setGravity(Gravity.CENTER);
        mNormalCallButton = addButton(extraRow, "\u260e");
        mReplyMsgButton = addButton(extraRow, "\u270e");
        mMsgButton = addButton(extraRow, "\u2709");
        mDingButton = addButton(extraRow, "!");
        addView(extraRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout mainRow = new LinearLayout(context);
        mainRow.setGravity(Gravity.CENTER);
        mLeftButton = addButton(mainRow, "");
        mMiddleButton = addButton(mainRow, "\u2715");
        mRightButton = addButton(mainRow, "");
        mMiddleButton.setTextColor(0xFFFF5A5F);
        addView(mainRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private TextView addButton(LinearLayout row, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        int padding = Math.round(14 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setControlType(ControlType type) {
        mControlType = type == null ? ControlType.TYPE_CALLING : type;
        refresh();
    }

    public void setCaller(boolean caller) {
        mCaller = caller;
        refresh();
    }

    public void setNormalCallEnabled(boolean enabled) {
        mNormalCallEnabled = enabled;
        refresh();
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
        refresh();
    }

    /**
     * enabled false shows the route but greys it out, as when a wired headset decides the route.
     */
    public void setAudioMode(AudioMode mode, boolean enabled) {
        if (mode != null) {
            mAudioMode = mode;
        }
        mAudioModeEnabled = enabled;
        refresh();
    }

    public void setControlsEnabled(boolean enabled) {
        TextView[] buttons = {mLeftButton, mMiddleButton, mRightButton, mNormalCallButton, mReplyMsgButton, mMsgButton, mDingButton};
        for (TextView button : buttons) {
            button.setEnabled(enabled);
        }
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setMiddleClickListener(OnClickListener listener) {
        mMiddleButton.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setNormalCallListener(OnClickListener listener) {
        mNormalCallButton.setOnClickListener(listener);
    }

    public void setReplyMsgListener(OnClickListener listener) {
        mReplyMsgButton.setOnClickListener(listener);
    }

    public void setMsgListener(OnClickListener listener) {
        mMsgButton.setOnClickListener(listener);
    }

    public void setDingListener(OnClickListener listener) {
        mDingButton.setOnClickListener(listener);
    }

    private void refresh() {
        boolean ringing = mControlType == ControlType.TYPE_CALLED;
        if (ringing) {
            mLeftButton.setText("\u2715");
            mLeftButton.setTextColor(0xFFFF5A5F);
            mRightButton.setText("\u2713");
            mRightButton.setTextColor(0xFF3BC48A);
            mMiddleButton.setVisibility(GONE);
        } else {
            mLeftButton.setText(mMuted ? "\u2298" : "\u25ce");
            mLeftButton.setTextColor(0xFF333333);
            mRightButton.setText(audioModeLabel());
            mRightButton.setTextColor(0xFF333333);
            mMiddleButton.setVisibility(VISIBLE);
        }
        mNormalCallButton.setVisibility(ringing && mNormalCallEnabled ? VISIBLE : GONE);
        mReplyMsgButton.setVisibility(ringing ? VISIBLE : GONE);
        boolean callerDialing = mCaller && mControlType == ControlType.TYPE_CALLING;
        mMsgButton.setVisibility(callerDialing ? VISIBLE : GONE);
        mDingButton.setVisibility(callerDialing ? VISIBLE : GONE);
        mRightButton.setAlpha(mAudioModeEnabled || ringing ? 1f : 0.4f);
    }

    private String audioModeLabel() {
        switch (mAudioMode) {
            case MODE_N_SPEAKER:
            case MODE_S_SPEAKER:
                return "\u266b";
            case MODE_S_BLUETOOTH:
                return "B";
            case MODE_N_RECEIVER:
            case MODE_S_RECEIVER:
            default:
                return "\u260f";
        }
    }
}
