/*
 * Draws a tilted, multi-line text watermark, described by an EmmWatermark, onto a canvas. The
 * constructor does all the setup. It builds the paint from the font, color and transparency,
 * splits the pattern into lines and fills the placeholder map with the current date and time. It
 * also works out the rotated text block's width and height and stores them in locations. draw
 * rotates the canvas, shifts it, and draws each line with its placeholders replaced. getMins
 * reports that block size, capped at the width and height given to the constructor.
 */
package com.jaltatix.emm.watermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.jaltatix.emm.watermark.entity.EmmWatermark;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkDrawable extends Drawable {
    private static final String TAG = "MarkDrawable";
    private EmmWatermark mEmmWatermark;
    private int mWidth;
    private int mHeight;
    private Context mContext;

    private TextPaint mPaint;
    private RectF mBoundRect;

    /**
     * Holds the absolute tilt in degrees after init; this starting value is always overwritten.
     */
    private int mDegree = -15;

    private int inset = 180;

    /**
     * Line gap in pixels, converted once from the policy's dp value.
     */
    private int lineSpacing;

    private String[] textStr;
    /**
     * Placeholder values keyed by name, only DATE and TIME, filled once during init, so the
     * drawing keeps the date and time from when it was built.
     */
    private HashMap data;
    /**
     * Size of the rotated block in pixels: [0] is the width and [1] the height, including a 10
     * pixel margin.
     */
    private int[] locations = new int[2];

    public MarkDrawable(Context context, EmmWatermark emmWatermark, int width, int height) {
        mContext = context;
        mEmmWatermark = emmWatermark;
        mWidth = width;
        mHeight = height;
        init();
    }

    /**
     * Replaces every $(NAME) in template with data's value for NAME followed by a newline; an
     * unknown name leaves just the newline. Dollar signs in values are escaped because
     * appendReplacement would otherwise read them as group references. Example: "Today $(DATE)!"
     * becomes "Today ", then the date, a newline and "!".
     */
    private static String composeMessage(final String template, Map data) {
        // The reluctant .+? makes "$(A)$(B)" two matches rather than one spanning both.
        Pattern p = Pattern.compile("\\$\\((.+?)\\)"); // get $(......)
        Matcher m = p.matcher(template); // get matcher with the regex
        StringBuffer buf = new StringBuffer();

        while (m.find()) {
            String param = m.group(1); // parameter
            String value = (String) data.get(param);
            m.appendReplacement(buf, (value != null ? value.replaceAll("\\$", "\\\\\\$") : "") + "\n");
        }
        m.appendTail(buf);

        return buf.toString();
    }

    private String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        String date = format.format(new Date());
        return date;
    }

    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String time = format.format(new Date());
        return time;
    }

    private void init() {
        mDegree = mEmmWatermark.getTiltAngle();
        if (mDegree < 0) {
            mDegree = -mDegree;
        }

        mPaint = new TextPaint();
        mPaint.setTextSize(dip2px(mContext, mEmmWatermark.getiFontSize()));
        mPaint.setAntiAlias(true);
        // A null or unparseable color throws inside this block and is only printed, so the paint
        // keeps its default color.
        try {
            String strColor = mEmmWatermark.getStrColor();
            strColor.trim().split(",");
            int color = Color.parseColor(strColor);
            // Splits the packed color into its alpha, red, green and blue bytes; the transparency
            // setting below then replaces the alpha.
            mPaint.setARGB((color & 0xff000000) >>> 24, (color & 0x00ff0000) >> 16,
                    (color & 0x0000ff00) >> 8, (color & 0x000000ff));
        } catch (Exception e) {
            e.printStackTrace();
        }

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


        mPaint.measureText(mEmmWatermark.getStrContentPattern(), 0, mEmmWatermark.getStrContentPattern().length());

        mBoundRect = new RectF();

        if (mEmmWatermark.getiColumnSpacing() > 0) {
            mEmmWatermark.getiColumnSpacing();
        }

        if (mEmmWatermark.getiLineSpacing() > 0) {
            mEmmWatermark.getiLineSpacing();
        }

        int width = mWidth;

        int height = mHeight;

        mBoundRect.set(0, 0, width, height);

        double iWatermarkTransparent = mEmmWatermark.getiWatermarkTransparent();
        double percent = iWatermarkTransparent / 100;
        double maxInt = 255d;
        double alpha = maxInt - (maxInt * percent);
        // Example: transparency 40 gives percent 0.4 and alpha 255 - 102 = 153.
        mPaint.setAlpha(new Double(alpha).intValue());

        // line breaks and $(BR) both split the pattern into lines
        String replaceAll = mEmmWatermark.getStrContentPattern().replace("\n", "$(BR)");
        // Turning newlines into $(BR) first lets one split handle both separators: "A\nB$(BR)C"
        // gives three lines.
        textStr = replaceAll.split("\\$\\(BR\\)");

        formatWatermarkText(mContext);

        lineSpacing = dip2px(mContext, mEmmWatermark.getiLineSpacing());

        int maxWidth = 0;

        int maxHeight = 0;

        if (textStr != null) {
            for (int i = 0; i < textStr.length; i++) {
                String line = composeMessage(textStr[i], data);
                Rect drawTextRect = new Rect();
                mPaint.getTextBounds(line, 0, line.length(), drawTextRect);

                // Each line's horizontal extent once tilted is its width times cos plus the height
                // of the lines above it times tan; at 0 degrees this is just the text width.
                double tan = Math.tan(Math.toRadians(mDegree));
                double cos = Math.cos(Math.toRadians(mDegree));
                int lineWidth = (int) Math.ceil(drawTextRect.width() * cos + maxHeight * tan);

                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }
                // Running height of the lines so far, used in the next line's width term and in
                // the block height.
                maxHeight += drawTextRect.height() + lineSpacing;
            }

        }

        locations[0] = maxWidth;

        // The tilted height adds the width's rise to the stacked line height times cos; at 0
        // degrees widthRise is 0, so locations[1] is 10 plus the line heights.
        double widthRise = Math.ceil(maxWidth * Math.tan(Math.toRadians(mDegree)) / Math.cos(Math.toRadians(mDegree)));
        double stackedHeight = Math.ceil(maxHeight * Math.cos(Math.toRadians(mDegree)));

        locations[1] = 10 + (int) (stackedHeight + widthRise);//上下各距离5个像素
    }

    /**
     * Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5, plus 0.5 and truncated gives 39.
     */
    public int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5F);
    }


    @Override
    public void draw(Canvas canvas) {

        canvas.save();

        double tanMax = Math.tan(Math.toRadians(mDegree));

        // Both offsets scale with the block width: at 45 degrees with locations[0] = 300 the shift
        // is -300 horizontally and 300 vertically.
        float maxX = -(float) Math.ceil(locations[0] * Math.pow(tanMax, 2));
        float maxY = ((float) Math.ceil(locations[0] * tanMax));
        // Rotation comes before translation, so the offsets move along the rotated axes.
        canvas.rotate(-mDegree);
        canvas.translate(maxX, maxY);
        if (textStr != null) {
            int length = textStr.length;

            Rect rect = new Rect();
            // The first line's raw bounds, taken before placeholders are replaced, set both the
            // first baseline and the step between all lines.
            mPaint.getTextBounds(textStr[0], 0, textStr[0].length(), rect);
            int start = rect.height();
            for (int i = 0; i < length; i++) {

                String line = composeMessage(textStr[i], data);
                canvas.drawText(line, 0, start, mPaint);
                start += rect.height() + lineSpacing;
            }

        }
        // Undoes the rotation and translation so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    /**
     * Creates the map on first use and overwrites DATE and TIME with the current values on each
     * call.
     */
    public HashMap formatWatermarkText(Context mContext) {
        if (data == null) {
            data = new HashMap<String, String>();
        }
        data.put("DATE", getDate());
        data.put("TIME", getTime());
        return data;
    }

    @Override
    public int getIntrinsicHeight() {
        // Reports the full size given to the constructor, not the text block size that getMins
        // gives.
        return (int) mBoundRect.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mBoundRect.width();
    }

    public int[] getMins() {
        int[] mins = new int[2];
        mins[0] = mWidth;
        mins[1] = mHeight;
        // Adds the line gap and 20 pixels to the block width, then caps it: block 300 with a 10 dp
        // gap at density 2 gives 340, below a width of 1080.
        mins[0] = Math.min(locations[0] + dip2px(mContext, mEmmWatermark.getiLineSpacing()) + 20, mWidth);
        mins[1] = Math.min(locations[1], mHeight);
        return mins;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha taken from the transparency setting.
        this.mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
    }
}
