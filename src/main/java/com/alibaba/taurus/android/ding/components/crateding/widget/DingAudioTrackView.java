/*
 * The track of a ding voice: a bar that fills from the left as the voice plays (setProgress, in
 * percent).
 */
package com.alibaba.taurus.android.ding.components.crateding.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DingAudioTrackView extends View {

    private final Paint track = new Paint();
    private final Paint played = new Paint();
    private int progress;

    public DingAudioTrackView(Context context) {
        this(context, null);
    }

    public DingAudioTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.LTGRAY);
        played.setColor(Color.rgb(0x32, 0x96, 0xFA));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, track);
        canvas.drawRect(0, 0, width * progress / 100f, height, played);
    }
}
