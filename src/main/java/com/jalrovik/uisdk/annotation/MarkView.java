/*
 * A toolbar button with a checked and an unchecked picture. A tap flips the checked state and
 * tells the OnCheckStateChangedListener; setChecked from code changes the picture only.
 */
package com.jalrovik.uisdk.annotation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MarkView extends ImageView {

    public interface OnCheckStateChangedListener {
        void onCheckStateChanged(MarkView view, boolean checked);
    }

    private boolean checked;
    private Drawable checkedDrawable;
    private Drawable uncheckDrawable;
    private OnCheckStateChangedListener listener;

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckStateChanged(this, checked);
            }
        });
    }

    public void setOnCheckStateChangedListener(OnCheckStateChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageDrawable(checked ? checkedDrawable : uncheckDrawable);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckedDrawable(Drawable drawable) {
        checkedDrawable = drawable;
        setChecked(checked);
    }

    public void setUncheckDrawable(Drawable drawable) {
        uncheckDrawable = drawable;
        setChecked(checked);
    }
}
