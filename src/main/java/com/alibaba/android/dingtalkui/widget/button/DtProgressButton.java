/*
 * The UI kit's button that can show that its action is running: while in progress it is disabled
 * and shows a progress indicator in front of its text.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class DtProgressButton extends DtButton {
    private CircularProgressDrawable progress;
    private boolean inProgress;

    public DtProgressButton(Context context) {
        super(context);
    }

    public DtProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showProgress() {
        if (inProgress) {
            return;
        }
        if (progress == null) {
            progress = new CircularProgressDrawable(getContext());
            progress.setStyle(CircularProgressDrawable.DEFAULT);
            progress.setColorSchemeColors(getCurrentTextColor());
            int size = (int) (getTextSize() * 1.2f);
            progress.setBounds(0, 0, size, size);
        }
        inProgress = true;
        setEnabled(false);
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(progress, drawables[1], drawables[2], drawables[3]);
        ((Animatable) progress).start();
    }

    public void hideProgress() {
        if (!inProgress) {
            return;
        }
        inProgress = false;
        ((Animatable) progress).stop();
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(null, drawables[1], drawables[2], drawables[3]);
        setEnabled(true);
    }
}
