/*
 * An ImageView that loads its picture from a URL or media id. setImage shows the placeholder
 * resource (when not 0) at once and replaces it with the loaded picture; an empty source shows only
 * the placeholder.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ExtendedImageView extends AppCompatImageView {

    public ExtendedImageView(Context context) {
        super(context);
    }

    public ExtendedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param url         image URL or media id
     * @param placeholder drawable resource shown while loading and when url is empty; 0 for none
     */
    public void setImage(String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                setImageResource(placeholder);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(getContext()).load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(this);
    }
}
