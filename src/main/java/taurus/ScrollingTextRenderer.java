/*
 * Draws a single line of styled caption text over a full-width background band, either centered or
 * moving right to left across the view. setStyle turns a TextStyle2 into colors, sizes and speed
 * (applyStyle), builds StaticLayouts for the text and an optional black outline (buildLayouts),
 * then places the band vertically (layoutText). draw does nothing until that sequence has
 * completed once. setSize stores the view size and reruns setStyle with the last style, so any
 * size change also rebuilds the layouts and restarts the scroll from the right edge. The scroll
 * position lives in scrollX and advances one step on every draw call.
 */
package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class ScrollingTextRenderer implements TextRenderer {

    /**
     * Holds the alpha from the transparency setting in the top byte and the RGB of the background
     * color below it, combined in applyStyle.
     */
    private int backgroundColor; //AARRGGBB
    /**
     * Space above and below the text inside the background band; parseTextSize replaces this
     * starting value whenever a style is applied.
     */
    private int padding = 21;

    private String text;
    private boolean scrolling = false; //滚动字幕
    private int gravity; //0:top 1:middle 2:bottom
    private int textColor;
    private int textSizePx;
    /**
     * Pixels scrollX moves per draw call, as returned by parseSpeed (1, 3 or 5).
     */
    private int scrollSpeed; //0-5
    /**
     * Horizontal canvas offset of the text's left edge: starts at viewWidth, just off the right
     * edge, when scrolling, or is the centering offset when static.
     */
    private float scrollX;
    /**
     * Top of the text in view pixels, set by layoutText from gravity and padding.
     */
    private float offsetY;
    /**
     * Width of the text layout in pixels, which is the measured single-line width plus one.
     */
    private float textWidth;
    private float textHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * True only when the style gives no background color; then a black outline is drawn under the
     * text.
     */
    private boolean strokeEnabled = false;

    private Paint backgroundPaint = new Paint();
    private Rect backgroundRect = new Rect();
    private TextStyle2 style;

    private TextPaint textPaint = new TextPaint();
    private StaticLayout textLayout;
    private TextPaint strokePaint = new TextPaint();
    private StaticLayout strokeLayout;
    private String effect;
    /**
     * Cleared while setStyle rebuilds state and set afterwards, so draw skips frames until a style
     * has been fully applied.
     */
    private boolean ready = false;
    private Context context;

    public ScrollingTextRenderer(Context ctx) {
        context = ctx;
    }

    @Override
    public void draw(Canvas canvas_) {
        if (!ready) {
            return;
        }
        // The band is drawn before the text so the text sits on top; with transparency 0 its alpha
        // is 0 and it is invisible.
        canvas_.drawRect(backgroundRect, backgroundPaint);

        if(scrolling && scrollSpeed > 0){
            canvas_.save();
            // The layouts draw at their own origin, so translate moves them to (scrollX, offsetY);
            // save and restore keep this shift from affecting later drawing on the canvas.
            canvas_.translate(scrollX, offsetY);

            // 画阴影
            if (strokeEnabled) {
                // The outline is drawn first so the filled text covers its inner half.
                strokeLayout.draw(canvas_);
            }

            // 画文字
            textLayout.draw(canvas_);
            canvas_.restore();

            //滚动文本
            scrollX -= scrollSpeed;
            // Wraps once the text's right edge has passed the left side of the view. Example:
            // viewWidth 1080, textWidth 400 and speed 3 give 1080 - 3n below -400 first at n = 494
            // draws, after which the text re-enters from the right.
            if (scrollX < -textWidth) {
                scrollX = viewWidth;
            }

        } else {
            canvas_.save();
            // Centers the text, or pins it to the left when it is wider than the view. Example:
            // textWidth 300 in a 1080 view gives (1080 - 300) / 2 = 390.
            scrollX =  textWidth > viewWidth ? 0.0f : (viewWidth - textWidth) / 2.0f;
            canvas_.translate(scrollX, offsetY);
            // 画阴影
            if (strokeEnabled) {
                strokeLayout.draw(canvas_);
            }
            // 画文字
            textLayout.draw(canvas_);
            canvas_.restore();
        }
    }

    @Override
    public boolean isScrolledOut() {
        // True when the whole text lies left of x = 0, that is when scrollX is below -textWidth.
        return scrollX < 0 && Math.abs(scrollX) > textWidth;
    }

    @Override
    public float getTextWidth() {
        return textWidth;
    }

    @Override
    public float getTextHeight() {
        return textHeight;
    }

    @Override
    public void setStyle(TextStyle2 style_) {
        // A null style is ignored, which also lets setSize run before any style exists without
        // building anything.
        if (style_ == null) {
            return;
        }
        ready = false;
        style = style_;
        // Order matters: buildLayouts needs the text, size and colors from applyStyle, and
        // layoutText needs the textHeight that buildLayouts measures.
        applyStyle(style);
        buildLayouts();
        layoutText();
        ready = true;
    }

    static private int measureLineHeight(TextPaint paint) {
        final Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height runs from the highest possible glyph top to the descent, and the two extra
        // pixels add a small margin. Example: top -40.1 and descent 10.2 give ceil(50.3) + 2 = 53.
        final float lineHeightFloat = fm.descent - fm.top;
        return (int) Math.ceil(lineHeightFloat) + 2;
    }

    @Override
    public void setSize(int width_, int height_) {
        viewWidth = width_;
        viewHeight = height_;
        // Rebuilds with the stored style so the layouts and the band fit the new size; this also
        // resets scrollX to the new width.
        setStyle(style);
    }

    @Override
    public void release() {

    }

    private void buildLayouts() {
        // 绘制文字
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSizePx);
        textHeight = measureLineHeight(textPaint);

        //绘制阴影
        strokePaint.setAntiAlias(true);
        // The outline is always black with a 3-pixel stroke, independent of textColor.
        strokePaint.setColor(Color.BLACK);
        strokePaint.setTextSize(textSizePx);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);

        if(scrolling && scrollSpeed > 0){
            // Scrolling layouts are exactly as wide as the measured text plus one pixel, so the
            // text stays on a single line and may extend past the view.
            textLayout = new StaticLayout(text, textPaint, (int)Layout.getDesiredWidth(text, 0, text.length(), textPaint)+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            strokeLayout = new StaticLayout(text, strokePaint, (int)Layout.getDesiredWidth(text, 0, text.length(), strokePaint)+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } else {
            // Static layouts use the same width but ellipsize at the end once the text exceeds
            // viewWidth, so a long caption ends in an ellipsis instead of running off the view.
            textLayout = new StaticLayout(text, 0, text.length(), textPaint, (int)Layout.getDesiredWidth(text, 0, text.length(), textPaint)+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, viewWidth);
            strokeLayout = new StaticLayout(text, 0, text.length(), strokePaint, (int)Layout.getDesiredWidth(text, 0, text.length(), strokePaint)+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, viewWidth);
        }

        // The layout width is the width passed in, so textWidth is the measured width plus one
        // even when the static text is ellipsized.
        textWidth = textLayout.getWidth();

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    private void layoutText() {
        // 计算滚动的横坐标
        scrollX = (float) viewWidth;
        // Gravity 0 puts the text padding below the top, 1 centers it, and anything else puts it
        // padding above the bottom. Example: viewHeight 200 and textHeight 53 with gravity 1 give
        // offsetY 73.5.
        if (this.gravity == 0) {
            this.offsetY = padding;
        } else if (this.gravity == 1) {
            this.offsetY = (viewHeight - textHeight) / 2;
        } else {
            this.offsetY = viewHeight - padding - textHeight;
        }

        //背景
        backgroundRect.left = 0;
        backgroundRect.right = viewWidth;
        // The band spans the full width and extends padding above and below the text line.
        backgroundRect.top = (int) (offsetY - padding);
        backgroundRect.bottom = (int) (offsetY + textHeight + padding);
    }

    private void applyStyle(TextStyle2 style) {
        // Empty or missing fields fall back to defaults: effect push, position top, size middle,
        // white text, middle speed and transparency 0.
        effect = TextUtils.isEmpty(style.getEffect()) ? "push" : style.getEffect();
        text = stripNewlines(style.getText());
        gravity = parseVerticalAlign(TextUtils.isEmpty(style.getPosition()) ? "top": style.getPosition());
        // Only the exact string "1" turns scrolling on.
        scrolling = "1".equals(style.getScroll());
        textSizePx = parseTextSize(TextUtils.isEmpty(style.getFontSize()) ? "middle": style.getFontSize());
        textColor = parseColor(TextUtils.isEmpty(style.getFontColor()) ? "#FFFFFF": style.getFontColor());

        scrollSpeed = parseSpeed(TextUtils.isEmpty(style.getSpeed())? "middle": style.getSpeed());

        int backgroundAlpha = parseAlpha(TextUtils.isEmpty(style.getTransparency()) ? "0": style.getTransparency());
        // The outline is used only when no background color is given; the band then uses white
        // RGB.
        strokeEnabled = TextUtils.isEmpty(style.getBackgroundColor());
        int backgroundRgb = parseColor(TextUtils.isEmpty(style.getBackgroundColor()) ? "#FFFFFF": style.getBackgroundColor());
        // Any alpha in the parsed color is discarded and replaced by the transparency alpha.
        // Example: transparency 50 gives alpha 127, so #336699 yields 0x7F336699.
        int color =  (backgroundRgb & 0x00FFFFFF);
        backgroundColor = (backgroundAlpha << 24) + color;
    }

    private String stripNewlines(String text) {
        // Null or empty text becomes an empty string, so layout building never sees null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Newlines become spaces so the text fits the single-line layouts.
        return text.replaceAll("\\n", " ");
    }

    private int parseVerticalAlign(String align) {
        //0:top 1:middle 2:bottom
        switch (align) {
            case "top":
                return 0;
            case "middle":
                return 1;
            case "bottom":
                return 2;
            default:
                // Unknown positions fall back to top.
                return 0;
        }
    }

    private int parseSpeed(String speed) {
        switch (speed) {
            case "high":
                return 5;
            case "middle":
                return 3;
            case "low":
                return 1;
            default:
                // Unknown speeds use the middle value.
                return 3;
        }
    }

    private int parseColor(String rgb) {
        // Black is returned when the string is not a color that Color.parseColor accepts.
        int color = Color.rgb(0, 0, 0);
        try {
            color = Color.parseColor(rgb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    private int parseAlpha(String transparency) {
        int rgba = 255;
        float aaa = 1.0f;
        try {
            // Transparency is a percentage mapped to alpha 0-255. Example: 50 gives 0.5 and alpha
            // 127; a non-number leaves alpha at 255, fully opaque.
            aaa =  Integer.valueOf(transparency) * 1.0f / 100;
            rgba = (int) (255 * aaa);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rgba;
    }

    /**
     * Besides returning the text size in pixels, this sets padding as a side effect, so the band
     * grows with the font size.
     */
    private int parseTextSize(String transparency) {
        switch (transparency) {
            case "small":
                padding = dpToPx(context, 10.0f);
                return spToPx(context, 17.0f);
            case "middle":
                padding = dpToPx(context, 11.0f);
                return spToPx(context, 21.0f);
            case "big":
                padding = dpToPx(context, 12.0f);
                return spToPx(context, 25.0f);
            default:
                padding = dpToPx(context, 11.0f);
                return spToPx(context, 21.0f);
        }
    }

    private int dpToPx(Context context, float dp) {
        if(context == null) {
            // Without a context a fixed factor of two is used; for example, 11 dp gives 22.
            return (int)dp * 2;
        }
        // 获取屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        if(context == null) {
            return (int)spValue * 2;
        }
        // scaledDensity includes the user's font scale, so sp sizes follow the system font size
        // setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
