/*
 * An icon drawn as a drawable: either a glyph of the icon font (a string) or another drawable,
 * painted in one colour. setCornerRadius puts the icon on a round-cornered tile of that colour
 * (the glyph or drawable is then drawn in white); setWidth/setHeight (or setSize for both) give its
 * intrinsic size and setTintColor changes the colour later.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class IconDrawable extends Drawable {
    private final String glyph;
    private final Drawable icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private float cornerRadius;
    private int width = -1;
    private int height = -1;
    private int alpha = 255;

    public IconDrawable(String glyph, int color) {
        this.glyph = glyph;
        this.icon = null;
        this.color = color;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public IconDrawable(Drawable icon, int color) {
        this.glyph = null;
        this.icon = icon == null ? null : icon.mutate();
        this.color = color;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(int size) {
        this.width = size;
        this.height = size;
    }

    public void setTintColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width > 0 ? width : icon != null ? icon.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return height > 0 ? height : icon != null ? icon.getIntrinsicHeight() : -1;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        int fg = color;
        if (cornerRadius > 0) {
            paint.setColor(color);
            paint.setAlpha(Color.alpha(color) * alpha / 255);
            canvas.drawRoundRect(new RectF(bounds), cornerRadius, cornerRadius, paint);
            fg = Color.WHITE;
        }
        if (icon != null) {
            int inset = cornerRadius > 0 ? Math.min(bounds.width(), bounds.height()) / 4 : 0;
            icon.setBounds(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
            icon.setColorFilter(new PorterDuffColorFilter(fg, PorterDuff.Mode.SRC_IN));
            icon.draw(canvas);
        } else if (glyph != null) {
            paint.setColor(fg);
            paint.setAlpha(Color.alpha(fg) * alpha / 255);
            paint.setTextSize(Math.min(bounds.width(), bounds.height()) * (cornerRadius > 0 ? 0.5f : 1f));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(glyph, bounds.exactCenterX(), bounds.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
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
