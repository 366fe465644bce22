/*
 * Draws the current drawable clipped to a circle or a rounded rectangle by filling that shape with
 * a BitmapShader, instead of letting the base image view draw it. The shape and corner radius come
 * from XML attributes, from the setters or from restored state. For circles, onMeasure makes the
 * view square and records the diameter; for rounded rectangles, onSizeChanged builds the drawing
 * rectangle. onDraw rebuilds the shader from the drawable on every frame and then fills the shape.
 * The shader matrix only scales, with no translation, so the scaled bitmap stays anchored at the
 * top-left corner.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import taurus.AppResources9;

/**
 * 支持设置圆角的 imageView
 *
 * 我们需要实现的是图片裁成圆角,所以先拿到原图片进行实现,然后再处理圆角
 *
 * <h3>实现的原理：</h3>
 * 给定源Bitmap，构建其对应的BitmapShader对象
 *
 * 给定画布的大小，构建代表画布的矩形
 *
 * 在绘制圆形的过程中，按bitmap宽高的小值缩放到控件直径
 *
 * 矩形按宽高缩放比例的大值缩放，类似CENTER_CROP。
 *
 * <p>
 * 说明：
 * 1.Canvas 默认的坐标系S0的原点（0，0）在左上角；
 *
 * 2.Shader 的坐标系S1 默认 在原点（0，0）与画布坐标系一致；
 *
 * 3.geometry 有两种选择：圆和圆角矩形；
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * 圆
     */
    public static final int TYPE_CIRCLE = 0;

    /**
     * 圆角矩形
     */
    public static final int TYPE_ROUND_RECT = 1;

    /**
     * 默认的圆角边框半径
     */
    private final static int DEFAULT_ROUND_RECT_BORDER_RADIUS_DEF = 8;

    /**
     * Keys of the Bundle built by onSaveInstanceState; the superclass state is nested under
     * STATE_INSTANCE so onRestoreInstanceState can unwrap it and pass it back up.
     */
    private final static String STATE_INSTANCE = "state_instance";

    private final static String STATE_TYPE = "state_type";

    private final static String STATE_BORDER_RADIUS = "state_border_radius";

    /**
     * 实现控件的渲染
     */
    private final Paint mPaint;

    /**
     * 负责图形变换的矩阵，即shader的变换规则
     */
    private final Matrix mMatrix = new Matrix();

    /**
     * 着色器
     */
    private BitmapShader mShader;

    /**
     * 控件的直径
     */
    private int mDiameter;

    /**
     * 圆的半径
     */
    private int mRadius;

    /**
     * 类型：圆形或圆角矩形
     */
    private int mType;

    /**
     * 负责限制控件visible的范围-圆角矩形
     */
    private RectF mRoundRect;

    /**
     * 边角的弧度，用于type=rect
     */
    private int mBorderRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources9.styleable.RoundImageView);

        // Falls back to 8 dp converted to pixels when the attribute is absent, e.g. 16 px at
        // density 2; the type falls back to circle.
        mBorderRadius = a.getDimensionPixelSize(AppResources9.styleable.RoundImageView_borderRadius,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ROUND_RECT_BORDER_RADIUS_DEF,
                getResources().getDisplayMetrics())
        );
        mType = a.getInt(AppResources9.styleable.RoundImageView_type, TYPE_CIRCLE);

        // The TypedArray is recycled only after both values have been copied into fields.
        a.recycle();
    }

    /**
     * Circles are forced square on the smaller side: a 200x120 measurement becomes 120x120 with
     * mDiameter 120 and mRadius 60. Rounded rectangles keep the superclass measurement, and
     * mDiameter is never set for them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /**
         * 如果类型是圆形，则让测量宽高一致
         */
        if (mType == TYPE_CIRCLE) {

            /**
             * 宽高不等时取小值作为直径
             */
            mDiameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            // Integer division, so an odd diameter such as 121 gives a radius of 60.
            mRadius = mDiameter / 2;
            setMeasuredDimension(mDiameter, mDiameter);
        }
    }

    /**
     * Builds a clamped shader from the current drawable and installs it on mPaint. With no
     * drawable it returns early; with one that can't be rasterised it clears the shader.
     */
    private void setUpShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bmp = toBitmap(drawable);
        if (bmp == null) {
            mShader = null;
            mPaint.setShader(null);
            return;
        }

        // CLAMP repeats the edge pixels wherever the shape reaches beyond the scaled bitmap.
        mShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        if (mType == TYPE_CIRCLE) {
            // 拿到bitmap宽或高的小值
            int bSize = Math.min(bmp.getWidth(), bmp.getHeight());
            // Scales the bitmap's smaller side to the diameter: a 400x300 bitmap in a 150 px
            // circle gets 150/300 = 0.5 and becomes 200x150, which covers the circle.
            scale = mDiameter * 1.0f / bSize;

        }
        /**
         * 假定以CENTER_CROP的方式构造圆角矩形的显示内容
         */
        else if (mType == TYPE_ROUND_RECT) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            if (bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight()) {
                float scaleX = getWidth() * 1.0f / bmp.getWidth();
                float scaleY = getHeight() * 1.0f / bmp.getHeight();
                // The larger ratio makes both sides cover the view: a 100x50 bitmap in a 200x200
                // view gives scaleX 2 and scaleY 4, so scale 4 and a 400x200 image. If the sizes
                // already match, scale stays 1.
                scale = Math.max(scaleX, scaleY);
            }
        }

        // shader(S1)的变换
        mMatrix.setScale(scale, scale);
        // 设置shader的变换
        mShader.setLocalMatrix(mMatrix);
        mPaint.setShader(mShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawable 如果不存在，直接返回；
        if (getDrawable() == null) {
            return;
        }

        // 在onDraw的过程中，设置着色器
        setUpShader();
        if (mShader == null) {
            return;
        }

        if (mType == TYPE_ROUND_RECT) {
            // mRoundRect spans the full view bounds, as set by onSizeChanged.
            canvas.drawRoundRect(mRoundRect, mBorderRadius, mBorderRadius, mPaint);
        }
        else {
            // Every type other than ROUND_RECT draws a circle centred at (mRadius, mRadius),
            // inside the square made by onMeasure.
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
        }
    }

    /**
     * Only ROUND_RECT keeps a rectangle, rebuilt to cover the new width and height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mType == TYPE_ROUND_RECT) {
            mRoundRect = new RectF(0, 0, w, h);
        }
    }

    /**
     * drawable(D)---bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // 如果是bitmapDrawable直接返回;
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used as is, so its pixel size, not the view size, is
            // what the scale is computed from.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, can't be
        // rasterised here; setUpShader then gets null and skips drawing.
        if (w <= 0 || h <= 0) {
            return null;
        }

        // Any other drawable is rendered at its intrinsic size into a new ARGB_8888 bitmap;
        // setBounds changes the drawable's own bounds as a side effect.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // 将D画到canvas中，即BitMap中；
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The radius is saved in pixels, as stored; onRestoreInstanceState must read back the same
     * three keys.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // 保存状态的 Bundle
        Bundle bundle = new Bundle();

        bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(STATE_TYPE, mType);
        bundle.putInt(STATE_BORDER_RADIUS, mBorderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // 判断是不是我们自己的
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE));
            this.mType = bundle.getInt(STATE_TYPE);
            this.mBorderRadius = bundle.getInt(STATE_BORDER_RADIUS);

        }
        else {
            // A state that is not a Bundle did not come from onSaveInstanceState here, so it goes
            // straight to the superclass.
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Takes dp and stores px, e.g. 10 dp becomes 30 px at density 3. It redraws only when the
     * pixel value changes; no layout pass is needed because the radius is read at draw time.
     */
    public void setBorderRadius(int dpVal) {
        int pxVal = dpToPx(dpVal);
        if (this.mBorderRadius != pxVal) {
            this.mBorderRadius = pxVal;
            invalidate();
        }
    }

    /**
     * Unknown values fall back to circle. requestLayout reruns onMeasure so a circle gets its
     * square size and radius.
     */
    public void setType(int type) {
        if (this.mType != type) {
            this.mType = type;
            if (this.mType != TYPE_ROUND_RECT && this.mType != TYPE_CIRCLE) {
                this.mType = TYPE_CIRCLE;
            }
            if (this.mType == TYPE_ROUND_RECT) {
                mRoundRect = new RectF(0, 0, getWidth(), getHeight());
            }
            requestLayout();
        }
    }

    /**
     * Dp 转成 Px
     */
    public int dpToPx(int dp) {
        // The int cast truncates, e.g. 3 dp at density 1.5 gives 4.5 px, stored as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
