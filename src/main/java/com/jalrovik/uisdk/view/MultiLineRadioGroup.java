/*
 * A RadioGroup whose buttons may sit in several rows (inside nested layouts): checking any button
 * in it unchecks the others and reports the checked id, as a RadioGroup does for direct children;
 * clearChecked unchecks them all.
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MultiLineRadioGroup extends RadioGroup {
    private OnCheckedChangeListener listener;
    private boolean updating;

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof ViewGroup && !(child instanceof RadioGroup)) {
            watch((ViewGroup) child);
        }
    }

    private void watch(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setOnCheckedChangeListener(this::onNestedChecked);
            } else if (view instanceof ViewGroup) {
                watch((ViewGroup) view);
            }
        }
    }

    private void onNestedChecked(CompoundButton button, boolean checked) {
        if (!checked || updating) {
            return;
        }
        updating = true;
        uncheckOthers(this, button);
        updating = false;
        if (listener != null) {
            listener.onCheckedChanged(this, button.getId());
        }
    }

    /** Unchecks every button, nested ones too, and reports id -1. */
    public void clearChecked() {
        updating = true;
        super.setOnCheckedChangeListener(null);
        clearCheck();
        uncheckOthers(this, null);
        super.setOnCheckedChangeListener(listener);
        updating = false;
        if (listener != null) {
            listener.onCheckedChanged(this, -1);
        }
    }

    private void uncheckOthers(ViewGroup group, CompoundButton keep) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof RadioButton && view != keep) {
                ((RadioButton) view).setChecked(false);
            } else if (view instanceof ViewGroup) {
                uncheckOthers((ViewGroup) view, keep);
            }
        }
    }
}
