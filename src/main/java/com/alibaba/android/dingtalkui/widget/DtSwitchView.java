/*
 * The UI kit's on/off switch; it reports each change of its checked state to its
 * OnCheckedChangeListener together with the view. A tap flips it only when no click listener is
 * set: a page that sets one decides the new state itself.
 */
package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class DtSwitchView extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckChanged(View view, boolean checked);
    }

    /** The same listener under the name some pages use. */
    public interface OnCheckChangedListener extends OnCheckedChangeListener {
    }

    private OnCheckedChangeListener mListener;

    public DtSwitchView(Context context) {
        this(context, null);
    }

    public DtSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onCheckChanged(DtSwitchView.this, isChecked);
                }
            }
        });
    }

    @Override
    public void toggle() {
        if (!hasOnClickListeners()) {
            super.toggle();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public boolean isSwitchOn() {
        return isChecked();
    }
}
