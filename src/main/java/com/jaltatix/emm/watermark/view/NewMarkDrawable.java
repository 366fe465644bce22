/*
 * Fills the drawable's bounds with a rotated grid of the raw content pattern, repeated along each
 * row and down to the bounds' diagonal. The constructor prepares the paint once from font size,
 * style, color and transparency. draw reads the pattern and spacings from the EmmWatermark again
 * each time and sizes the grid from the current bounds. Unlike MarkDrawable, it replaces no
 * placeholders and draws the pattern as a single string.
 */
package com.jaltatix.emm.watermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.jaltatix.emm.watermark.entity.EmmWatermark;

public class NewMarkDrawable extends Drawable {
    private static final String TAG = "MarkDrawable";
    private EmmWatermark mEmmWatermark;
    private int mWidth;
    private int mHeight;
    private Context mContext;

    private TextPaint mPaint;
    private RectF mBoundRect;

    private int mDegree = -15;

    public NewMarkDrawable(Context context, EmmWatermark emmWatermark, int width, int height) {
        mContext = context;
        mEmmWatermark = emmWatermark;
        mWidth = width;
        mHeight = height;
        init();
    }


    private void init() {
        mDegree = mEmmWatermark.getTiltAngle();
        if (mDegree < 0) {
            mDegree = -mDegree;
        }

        mPaint = new TextPaint();
        mPaint.setTextSize(dip2px(mContext, mEmmWatermark.getiFontSize()));
        mPaint.setAntiAlias(true);

        if (mEmmWatermark.getiFontStyle() == 1) {
            Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
            mPaint.setTypeface(font);
        }
        if (mEmmWatermark.getiFontStyle() == 2) {
            Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            mPaint.setTypeface(font);
        }
        if (mEmmWatermark.getiFontStyle() == 3) {
            Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            mPaint.setTypeface(font);
        }
        try {
            String strColor = mEmmWatermark.getStrColor();
            if (strColor != null) {
                // Reads two hex digits each at positions 1-3, 3-5 and 5-7, so "#FF8000" gives 255,
                // 128, 0; a shorter or non-hex string throws, is only printed, and leaves the
                // default color.
                int[] rgb = new int[]{Integer.valueOf(strColor.substring(1, 3), 16), Integer.valueOf(strColor.substring(3, 5), 16), Integer.valueOf(strColor.substring(5, 7), 16)};
                mPaint.setARGB(255, rgb[0], rgb[1], rgb[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        double iWatermarkTransparent = mEmmWatermark.getiWatermarkTransparent();
        double percent = iWatermarkTransparent / 100;
        double maxInt = 255d;
        double alpha = maxInt - (maxInt * percent);
        // Set after the color so that transparency replaces the fixed 255 alpha.
        mPaint.setAlpha(new Double(alpha).intValue());
    }


    public int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5F);
    }


    @Override
    public void draw(Canvas canvas) {

        String mStrContentPattern = mEmmWatermark.getStrContentPattern();
        if (mStrContentPattern == null || mStrContentPattern.isEmpty()) {
            return;
        }
        canvas.save();
        int width = getBounds().right;
        int height = getBounds().bottom;
        // After rotation, the far corner of the bounds can lie as far as the diagonal from the
        // origin, so rows run to this length; bounds of 1080 by 1920 give 2202.
        int sqrt = (int) Math.sqrt(width * width + height * height);

        float measureText = mPaint.measureText(mStrContentPattern);

        canvas.rotate(-mDegree);

        int fontSize = dip2px(mContext, mEmmWatermark.getiFontSize());
        int lineGap = dip2px(mContext, mEmmWatermark.getiLineSpacing());
        int columnGap = dip2px(mContext, mEmmWatermark.getiColumnSpacing());
        // Columns start one bounds-width left of the origin, covering the area that rotation
        // brings into view there.
        int startPointX = -width;
        //行号，奇数行错开一个文字宽度
        int offset = 0;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int widthCount = (screenWidth * mEmmWatermark.getiWidth() / 100);
        int heightCount = (screenHeight * mEmmWatermark.getiHeight() / 100);
        // The first baseline sits at a tenth of the diagonal; the row step adds the font size in
        // pixels to the gap in pixels, so size 14 with a 20 dp gap at density 3 steps 102 pixels.
        for (int countLine = sqrt / 10; countLine <= sqrt; countLine += fontSize + lineGap) {
            // Odd rows start one text width further right, which staggers the repeated text.
            for (float i = startPointX + (offset % 2) * measureText; i < width; i += measureText + columnGap) {
                canvas.drawText(mStrContentPattern, i, countLine, mPaint);
            }
            offset++;
        }
        // Undoes the rotation so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
    }
}
