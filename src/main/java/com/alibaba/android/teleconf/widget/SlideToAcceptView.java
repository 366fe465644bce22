/*
 * The "slide to join" bar of the password-join card: it shows a hint and calls its AcceptCallback
 * once the user drags across at least two thirds of its width, while it is enabled.
 */
package com.alibaba.android.teleconf.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class SlideToAcceptView extends TextView {

    /** Told when a slide reaches the end of the bar. */
    public interface AcceptCallback {
        void onAccept();
    }

    private static final float ACCEPT_FRACTION = 2f / 3f;

    private AcceptCallback acceptCallback;
    private float downX;

    public SlideToAcceptView(Context context) {
        this(context, null);
    }

    public SlideToAcceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setHintText(CharSequence hint) {
        setText(hint);
    }

    public void setAcceptCallback(AcceptCallback callback) {
        acceptCallback = callback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (event.getX() - downX >= getWidth() * ACCEPT_FRACTION && acceptCallback != null) {
                    acceptCallback.onAccept();
                }
                return true;
            default:
                return true;
        }
    }
}
