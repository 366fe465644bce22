/*
 * A code block of a rich text message: an optional label (the language) above the code, which
 * keeps its line breaks and scrolls sideways instead of wrapping. The sideways offset can be set
 * (to restore it) and is reported as the user scrolls, so the message list can keep it.
 */
package com.alibaba.android.dingtalkbase.widgets.richtext.code;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.RichTextContext;

public class CodeBlockView extends LinearLayout {

    public interface HScrollChangeListener {
        void onHScrollChanged(int curHScrollValue);
    }

    private final TextView mLabelView;
    private final HorizontalScrollView mScrollView;
    private final TextView mCodeView;
    private HScrollChangeListener mHScrollChangeListener;

    public CodeBlockView(Context context) {
        this(context, null);
    }

    public CodeBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0x0F000000);
        mLabelView = new TextView(context);
        mLabelView.setTextSize(12);
        mLabelView.setTextColor(0xFF888888);
        mLabelView.setVisibility(GONE);
        addView(mLabelView);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mCodeView = new TextView(context);
        mCodeView.setTypeface(Typeface.MONOSPACE);
        mCodeView.setHorizontallyScrolling(true);
        mScrollView.addView(mCodeView);
        addView(mScrollView);
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollX != oldScrollX && mHScrollChangeListener != null) {
                    mHScrollChangeListener.onHScrollChanged(scrollX);
                }
            }
        });
    }

    /**
     * Shows the code and its label (tag and blockId name the message and block it belongs to).
     */
    public void setup(String code, String label, RichTextContext context, String tag, String blockId) {
        mCodeView.setText(code);
        mLabelView.setText(label);
        mLabelView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public void setInnerPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setCurHScrollValue(final int value) {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(value, 0);
            }
        });
    }

    public void setHScrollChangeListener(HScrollChangeListener listener) {
        mHScrollChangeListener = listener;
    }
}
