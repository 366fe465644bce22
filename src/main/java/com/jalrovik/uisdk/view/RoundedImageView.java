/*
 * Wraps every image and background set on the view in a RoundedDrawable and pushes the view's
 * corner radius, border width, border colours, oval flag and scale type into it. Settings come
 * from XML attributes in the constructor or from the setters. Each setter stores the value in a
 * field and then calls updateDrawable and updateBackground, which send both stored drawables
 * through applyRounding. The ImageView itself is told FIT_XY for every non-matrix scale type, so
 * the requested scale type is carried out by the wrapped drawable rather than by the view's
 * matrix. The background only takes radius and border when roundBackground is set.
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.log.L;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrovik.uisdk.AppResources;

import taurus.RoundedDrawable;

public class RoundedImageView extends ImageView {
    public static final String TAG = "RoundedImageView";
    public static final int DEFAULT_CORNER_RADIUS = 0;
    public static final int DEFAULT_BORDER_WIDTH = 0;

    /**
     * Indexed by the integer value of the scaleType attribute read in the constructor, so the
     * order must match that attribute's enum values; for example index 6 selects CENTER_CROP.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    private int cornerRadius = DEFAULT_CORNER_RADIUS;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    /**
     * Colour 0 is fully transparent, which is the fallback whenever no border colour is given.
     */
    private ColorStateList borderColors = ColorStateList.valueOf(0);

    /**
     * Defaults to true, and the constructor also defaults is_oval to true, so a view with no
     * attributes is drawn as an oval.
     */
    private boolean oval = true;
    private boolean roundBackground = false;
    private int imageResId;

    /**
     * Holds the scale type the caller asked for; the superclass may hold FIT_XY instead, see
     * setScaleType.
     */
    private ScaleType scaleType;
    private Drawable backgroundDrawable;
    private Drawable imageDrawable;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs, AppResources.styleable.XYRoundedImageView, defStyle, 0);

        // -1 means the attribute is absent, in which case FIT_CENTER is used.
        int index = a.getInt(AppResources.styleable.XYRoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            // default scaletype to FIT_CENTER
            setScaleType(ScaleType.FIT_CENTER);
        }

        // -1 marks a missing attribute and is replaced below by the zero defaults, along with any
        // other negative value.
        cornerRadius = a.getDimensionPixelSize(AppResources.styleable.XYRoundedImageView_corner_radius, -1);
        borderWidth = a.getDimensionPixelSize(AppResources.styleable.XYRoundedImageView_ainemo_border_width, -1);

        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = DEFAULT_CORNER_RADIUS;
        }
        if (borderWidth < 0) {
            borderWidth = DEFAULT_BORDER_WIDTH;
        }

        borderColors = a.getColorStateList(AppResources.styleable.XYRoundedImageView_ainemo_border_color);

        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(0);
        }

        roundBackground = a.getBoolean(AppResources.styleable.XYRoundedImageView_round_background, false);
        oval = a.getBoolean(AppResources.styleable.XYRoundedImageView_is_oval, true);

        // Re-applies the attribute values to any image or background already set on the view,
        // before the typed array is recycled.
        updateDrawable();
        updateBackground();

        a.recycle();
    }

    /**
     * Forces a redraw after each drawable-state change, such as pressed or focused, so a border
     * coloured from a state list can be repainted for the new state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Rejects null. Stores the requested type and gives the superclass FIT_XY for every type
     * except MATRIX, so the view stretches the drawable to its bounds and the RoundedDrawable,
     * which receives the real type through applyRounding, does the fitting itself. Setting the
     * same type again does nothing.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            throw new NullPointerException();
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateDrawable();
            updateBackground();
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the resource id makes a later setImageResource with the previously used id load
        // again instead of being skipped.
        imageResId = 0;
        imageDrawable = RoundedDrawable.fromDrawable(drawable);
        updateDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imageResId = 0;
        imageDrawable = RoundedDrawable.fromBitmap(bm);
        updateDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Same id as last time: nothing is reloaded.
        if (imageResId != resId) {
            imageResId = resId;
            imageDrawable = loadResourceDrawable();
            updateDrawable();
            super.setImageDrawable(imageDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // Lets ImageView decode the URI, then passes the result back through setImageDrawable so
        // it is wrapped and rounded like any other image; this also clears imageResId.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    /**
     * Loads the drawable for imageResId and wraps it. Returns null when no Resources are
     * available. On a lookup failure it logs a warning and resets imageResId to 0, so the same id
     * can be tried again later. With an id of 0 nothing is loaded and a null drawable is passed to
     * RoundedDrawable.fromDrawable.
     */
    private Drawable loadResourceDrawable() {
        Resources rom = getResources();
        if (rom == null) {
            return null;
        }

        Drawable drawable = null;

        if (imageResId != 0) {
            try {
                drawable = rom.getDrawable(imageResId);
            } catch (Exception e) {
                L.w(TAG, "Unable to find resource: " + imageResId, e);
                imageResId = 0;
            }
        }
        return RoundedDrawable.fromDrawable(drawable);
    }

    private void updateDrawable() {
        applyRounding(imageDrawable, false);
    }

    private void updateBackground() {
        applyRounding(backgroundDrawable, true);
    }

    /**
     * Applies the current settings to a RoundedDrawable, or recursively to each layer of a
     * LayerDrawable; null and any other drawable type are left untouched. For the background,
     * radius and border are forced to 0 unless roundBackground is true. With cornerRadius 8,
     * borderWidth 2 and roundBackground false, the image gets 8 and 2 while the background gets 0
     * and 0. Oval flag, scale type and colours go to both.
     */
    private void applyRounding(Drawable drawable, boolean background) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable)
                    .setScaleType(scaleType)
                    .setCornerRadius(background && !roundBackground ? 0.0F : cornerRadius)
                    .setBorderWidth(background && !roundBackground ? 0 : borderWidth)
                    .setBorderColors(borderColors)
                    .setOval(oval);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            int count = ld.getNumberOfLayers();
            for (int i = 0; i < count; i++) {
                applyRounding(ld.getDrawable(i), background);
            }
        }
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable bg) {
        // The wrapped drawable is stored so later setter calls can round it again; only this
        // override feeds backgroundDrawable.
        backgroundDrawable = RoundedDrawable.fromDrawable(bg);
        updateBackground();
        super.setBackgroundDrawable(backgroundDrawable);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Equal values return early; otherwise the new radius is pushed into the image and, when
     * roundBackground is set, into the background.
     */
    public void setCornerRadius(int radius) {
        if (cornerRadius == radius) {
            return;
        }

        cornerRadius = radius;
        updateDrawable();
        updateBackground();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int width) {
        if (borderWidth == width) {
            return;
        }

        borderWidth = width;
        updateDrawable();
        updateBackground();
        invalidate();
    }

    /**
     * Returns the state list's default colour, which is the single colour setBorderColor(int)
     * applies to every state.
     */
    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    public void setBorderColor(int color) {
        setBorderColors(ColorStateList.valueOf(color));
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    /**
     * Compares against the current list first. A null argument becomes the transparent colour. A
     * redraw is only requested when a border is actually drawn, that is when borderWidth is above
     * 0.
     */
    public void setBorderColors(ColorStateList colors) {
        if (borderColors.equals(colors)) {
            return;
        }

        borderColors = (colors != null) ? colors : ColorStateList.valueOf(0);
        updateDrawable();
        updateBackground();

        if (borderWidth > 0) {
            invalidate();
        }
    }

    public boolean isOval() {
        return oval;
    }

    /**
     * No equality check: every call applies the flag again and redraws.
     */
    public void setOval(boolean oval) {
        this.oval = oval;
        updateDrawable();
        updateBackground();
        invalidate();
    }

    public boolean isRoundBackground() {
        return roundBackground;
    }

    /**
     * Only the background is updated, since roundBackground affects nothing else in applyRounding.
     */
    public void setRoundBackground(boolean roundBackground) {
        if (this.roundBackground == roundBackground) {
            return;
        }

        this.roundBackground = roundBackground;
        updateBackground();
        invalidate();
    }
}
