/*
 * A watermark drawn over a page: its text lines (for example the user's name and the last digits
 * of the phone number) repeated in a grid over the whole bounds, each block turned by the rotation
 * angle (degrees, counter-clockwise for negative values), in the given colour and text size (sp).
 */
package com.alibaba.android.dingtalkbase.widgets.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkDrawableV2 extends Drawable {

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> contents = new ArrayList<>();
    private float rotation = -20f;

    public WaterMarkDrawableV2(Context context) {
        this.context = context;
        paint.setColor(0x14000000);
        setTextSize(14f);
    }

    public void setContents(List<String> lines) {
        contents.clear();
        if (lines != null) {
            for (String line : lines) {
                if (line != null && !line.isEmpty()) {
                    contents.add(line);
                }
            }
        }
        invalidateSelf();
    }

    public List<String> getContents() {
        return contents;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Text size in sp. */
    public void setTextSize(float sizeSp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    /** Angle in degrees of every text block. */
    public void setRotation(float degrees) {
        this.rotation = degrees;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (contents.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        float lineHeight = paint.getFontSpacing();
        float blockWidth = 0f;
        for (String line : contents) {
            blockWidth = Math.max(blockWidth, paint.measureText(line));
        }
        float blockHeight = lineHeight * contents.size();
        float stepX = blockWidth + lineHeight * 4;
        float stepY = blockHeight + lineHeight * 4;
        canvas.save();
        canvas.clipRect(bounds);
        // Rotating about the centre and drawing over the bounds' diagonal covers the corners too.
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        float diagonal = (float) Math.hypot(bounds.width(), bounds.height());
        float startX = bounds.exactCenterX() - diagonal / 2f;
        float startY = bounds.exactCenterY() - diagonal / 2f;
        int row = 0;
        for (float y = startY; y < startY + diagonal; y += stepY, row++) {
            float offset = (row % 2) * stepX / 2f;
            for (float x = startX - offset; x < startX + diagonal; x += stepX) {
                float lineY = y + lineHeight;
                for (String line : contents) {
                    canvas.drawText(line, x, lineY, paint);
                    lineY += lineHeight;
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
