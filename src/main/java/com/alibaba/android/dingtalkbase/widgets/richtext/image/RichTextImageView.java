/*
 * An image of a rich text message: it remembers the url the image came from before any resizing,
 * can draw a small mark in its top right corner (for a floating image), and tells listeners each
 * time its drawable changes (so a layout can wait for the real size).
 */
package com.alibaba.android.dingtalkbase.widgets.richtext.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichTextImageView extends AppCompatImageView {

    public interface OnDrawableChangeListener {
        void onDrawableChanged(Drawable drawable);
    }

    private final List<OnDrawableChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private String mOriginalUrl;
    private Drawable mTopRightDrawable;
    private int mTopRightMarginTop;
    private int mTopRightMarginRight;

    public RichTextImageView(Context context) {
        super(context);
    }

    public RichTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    /**
     * The drawable must have its bounds set; it is drawn marginTop below the top edge and
     * marginRight in from the right edge.
     */
    public void setTopRightDrawable(Drawable drawable, int marginTop, int marginRight) {
        mTopRightDrawable = drawable;
        mTopRightMarginTop = marginTop;
        mTopRightMarginRight = marginRight;
        invalidate();
    }

    public void addOnDrawableChangeListener(OnDrawableChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnDrawableChangeListener(OnDrawableChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mListeners != null) {
            for (OnDrawableChangeListener listener : mListeners) {
                listener.onDrawableChanged(drawable);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTopRightDrawable != null) {
            int save = canvas.save();
            canvas.translate(getWidth() - mTopRightMarginRight - mTopRightDrawable.getBounds().width(), mTopRightMarginTop);
            mTopRightDrawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
