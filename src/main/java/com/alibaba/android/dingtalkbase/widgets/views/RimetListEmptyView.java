/*
 * The empty state of a list page: a picture above a line of text, centred. The picture and text
 * are set by resource or, for a text with styled parts, as a SpannableStringBuilder. The picture
 * view has the id R.id.image1 and the text view android.R.id.text1.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.R;

public class RimetListEmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public RimetListEmptyView(Context context) {
        this(context, null);
    }

    public RimetListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setId(R.id.image1);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setId(android.R.id.text1);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF747677);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics()));
        addView(textView, textParams);
    }

    public void setEmptyImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setEmptyTextContent(int resId) {
        textView.setText(resId);
    }

    public void setEmptyTextContent(CharSequence text) {
        textView.setText(text);
    }

    public void setEmptyTextContentSpanStringBuilder(SpannableStringBuilder text) {
        textView.setText(text);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
