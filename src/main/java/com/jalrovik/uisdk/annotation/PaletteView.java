/*
 * The annotation canvas laid over a shared screen. While drawing is enabled a finger draws lines
 * with the current pen (opaque, translucent or eraser, in an RGB colour); clear() removes every
 * line. Mode 1 is the screen-share overlay.
 */
package com.jalrovik.uisdk.annotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalrovik.uisdk.share.whiteboard.message.PenType;

import java.util.ArrayList;
import java.util.List;

public class PaletteView extends View {

    private static class Line {
        final Path path = new Path();
        final Paint paint;

        Line(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Line> lines = new ArrayList<>();
    private Line current;
    private int mode;
    private boolean enableDraw;
    private PenType penType = PenType.OPAQUE;
    private int penColor = Color.RED;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setEnableDraw(boolean enableDraw) {
        this.enableDraw = enableDraw;
    }

    public boolean isEnableDraw() {
        return enableDraw;
    }

    /** The pen for the next lines; color is RGB without alpha. */
    public void setPen(PenType type, int color) {
        penType = type;
        penColor = color;
    }

    public void clear() {
        lines.clear();
        current = null;
        invalidate();
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        float density = getResources().getDisplayMetrics().density;
        if (penType == PenType.ERASER) {
            paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(20 * density);
        } else {
            paint.setColor((penType == PenType.TRANSLUCENT ? 0x80000000 : 0xFF000000) | (penColor & 0xFFFFFF));
            paint.setStrokeWidth((penType == PenType.TRANSLUCENT ? 12 : 3) * density);
        }
        return paint;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableDraw) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Line(newPaint());
                current.path.moveTo(event.getX(), event.getY());
                lines.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Line line : lines) {
            canvas.drawPath(line.path, line.paint);
        }
        canvas.restoreToCount(layer);
    }
}
