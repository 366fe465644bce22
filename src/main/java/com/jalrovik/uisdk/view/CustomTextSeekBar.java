/*
 * The effect level slider: a SeekBar that shows its level as text over the thumb and tells its
 * Callback each level the user drags it to. setProgress from code does not call back.
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomTextSeekBar extends SeekBar {

    public interface Callback {
        void onLevelChanged(int level);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Callback callback;

    public CustomTextSeekBar(Context context) {
        this(context, null);
    }

    public CustomTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && callback != null) {
                    callback.onLevelChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() != null) {
            canvas.drawText(String.valueOf(getProgress()), getThumb().getBounds().centerX() + getPaddingLeft(),
                    textPaint.getTextSize(), textPaint);
        }
    }
}
