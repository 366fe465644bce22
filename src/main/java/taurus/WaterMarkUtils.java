/*
 * Builds watermark backgrounds for ImageViews and supplies string helpers that strip emoji from
 * text. On API 16 and above the watermark is a drawable object (WaterDrawable for a single string,
 * WaterMarkDrawableV2 for a config); below that it is a bitmap from BitmapUtils, tiled over the
 * view. setWaterMark and setWaterMarkBlended only choose a color and hand off to
 * setWaterMarkWithColor. When no view is passed in, createWaterMarkView makes an overlay, adds it
 * to the activity's decor view and keeps it above every child added later. removeEmoji picks one
 * of two filters through a CompatFlags switch.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.android.dingtalkbase.widgets.watermark.WaterMarkDrawableV2;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 处理水印相关的逻辑 水印所在的类
 */
public final class WaterMarkUtils {

    /**
     * emoji 正则匹配
     */
    private static final Pattern EMOJI_PATTERN = Pattern
            .compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2100-\u2129]|[\u212B-\u21FF]|[\u2300-\u23FF]|[\u2500-\u25FF]|[\u2600-\u27FF]|[\u2B00-\u2BFF]|[\u20E3\u21AA\u21A9\u00A9\u00AE\u3299\u3297\u2934\u2935\u3030\u303D\u24C2]",
                       Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);


    /**
     * Both filters read the string's characters directly, so a null source throws.
     * removeSurrogates drops every UTF-16 surrogate unit, which removes any character outside the
     * Basic Multilingual Plane. filterEmoji instead tests each unit against isXmlChar and
     * isNotEmoji.
     */
    public static final String removeEmoji(String source) {
        if (CompatFlags.shouldRemoveSurrogates()) {
            return removeSurrogates(source);
        } else {
            return filterEmoji(source);
        }
    }

    /**
     * Returns true only for a non-empty string made entirely of ASCII letters. For example "Ab"
     * gives true, while "a1" and "é" give false. Null and "" give false through the isEmpty check.
     */
    public static final boolean isAlphabetic(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        for (char c : source.toCharArray()) {
            final boolean isLetterCapital = c >= 'A' && c <= 'Z';
            final boolean isLetterLower = c >= 'a' && c <= 'z';
            if (!(isLetterCapital || isLetterLower)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null only for a null config. It does not check for empty contents;
     * setWaterMarkDrawable does that before calling here.
     */
    public static WaterMarkDrawableV2 createWaterMark(Context context, WaterMarkConfig2 config) {
        if (config == null) return null;
        WaterMarkDrawableV2 drawable = new WaterMarkDrawableV2(context);
        drawable.setContents(config.getContents());
        drawable.setTextColor(config.getTextColor());
        drawable.setTextSize(config.getTextSize());
        drawable.setRotation(config.getRotation());
        return drawable;
    }

    /**
     * @param context      activity
     * @param waterView    水印显示View，若为空则新建
     * @param waterMarkStr 水印字符串
     */
    public static ImageView setWaterMark(Activity context, ImageView waterView, String waterMarkStr, String markResource) {
        if (context == null) return null;
        int waterMarkColor = context.getResources().getColor(AppResources.ColorIds
                                                                                   .uidic_global_color_c5);
        // Fixed 50% opacity, applied to the whole view by setWaterMarkWithColor rather than to the
        // text color.
        float alpha = 0.5f;

        return setWaterMarkWithColor(context, waterView, waterMarkStr, markResource, waterMarkColor,
                                     alpha, null);
    }

    public static ImageView setWaterMarkBlended(Activity context, ImageView waterView, String waterMarkStr, String markResource,
                                                int markTextColor, int markIconColor, float alpha, ViewGroup.LayoutParams layoutParams) {
        // The two colors are averaged channel by channel (see blendColors). No null check on
        // context here: setWaterMarkWithColor returns null for a null activity.
        int waterMarkColor = blendColors(markTextColor, markIconColor);

        return setWaterMarkWithColor(context, waterView, waterMarkStr, markResource, waterMarkColor,
                                     alpha, layoutParams);

    }

    public static ImageView setWaterMarkDrawable(Activity context, ImageView waterView, WaterMarkConfig2 config,
                                                 ViewGroup.LayoutParams layoutParams) {
        // Returns null without creating or changing any view when the config is missing or has no
        // contents. The raw Collection cast exists only to satisfy CollectionUtils5.isEmpty.
        if (context == null || config == null || CollectionUtils5.isEmpty((Collection) config.getContents()))
            return null;
        // A view passed in is reused as is; otherwise a new overlay is created and attached to the
        // decor view before it is drawn on.
        if (waterView == null) {
            waterView = createWaterMarkView(context, layoutParams);
        }

        // View.setBackground exists only from JELLY_BEAN, so older devices take the tiled-bitmap
        // branch with the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            WaterMarkDrawableV2 waterMarkDrawable = createWaterMark(context, config);
            if (waterMarkDrawable != null) {
                waterView.setBackground(waterMarkDrawable);
            }
        } else {
            // Joins the non-empty items, each with a leading space. For example ["a", "", "b"]
            // gives " a b".
            StringBuilder drawText = new StringBuilder();
            for (String item : config.getContents()) {
                if (!TextUtils.isEmpty(item)) {
                    drawText.append(" ").append(item);
                }
            }
            int bgColor = StringResolver.getColor(AppResources.ColorIds.window_background);
            Bitmap bitmap = BitmapUtils.createTextWaterMarkBitmap(context, drawText.toString(),
                                          null, null,
                                          config.getTextColor(), bgColor);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // Repeating on both axes lets one small bitmap cover the whole view.
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            waterView.setBackgroundDrawable(bitmapDrawable);
        }

        // Unlike setWaterMarkWithColor, no alpha is set here, so the view keeps whatever alpha it
        // already had.
        waterView.setVisibility(View.VISIBLE);

        return waterView;
    }

    public static ImageView setWaterMarkWithColor(Activity context, ImageView waterView, String waterMarkStr, String markResource,
                                                  int waterMarkColor, float alpha, ViewGroup.LayoutParams layoutParams) {

        // A null activity returns null before any view is created or attached.
        if (context == null) return null;
        if (waterView == null) {
            waterView = createWaterMarkView(context, layoutParams);
        }

        Resources res = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The drawable renders the text and mark resource itself, so no bitmap is built on
            // this path.
            WaterDrawable drawable = new WaterDrawable(context);
            drawable.setMarkResource(markResource);
            drawable.setText(waterMarkStr);
            drawable.setTextColor(waterMarkColor);
            drawable.setMode(0);

            waterView.setBackground(drawable);
        } else {
            Bitmap bitmap = BitmapUtils.createWaterMarkBitmap(context, waterMarkStr,
                                          markResource, waterMarkColor,
                                          res.getColor(AppResources.ColorIds.window_background));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            waterView.setBackgroundDrawable(bitmapDrawable);
        }

        waterView.setVisibility(View.VISIBLE);
        // View alpha multiplies with any alpha already in waterMarkColor. For example a color with
        // alpha 128 at view alpha 0.5 ends up about 25% opaque.
        waterView.setAlpha(alpha);
        return waterView;
    }

    /**
     * Creates the overlay and attaches it to the activity's decor view. This must run on the UI
     * thread, after the activity's window exists.
     */
    private static ImageView createWaterMarkView(Activity context, ViewGroup.LayoutParams layoutParams) {
        final ImageView waterMarkView = new ImageView(context);
        if (layoutParams != null) {
            waterMarkView.setLayoutParams(layoutParams);
        }
        // The listener always returns false, so it never consumes a touch itself.
        waterMarkView.setOnTouchListener(new View.OnTouchListener() {

                                             public boolean onTouch(View v, MotionEvent event) {
                                                 return false;
                                             }

                                         }
                                        );
        // Added last, so it draws above the existing content. setOnHierarchyChangeListener holds a
        // single listener, so this replaces any listener already set on the decor view.
        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
        decorView.addView(waterMarkView);
        decorView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (waterMarkView != null) {
                    // Every later child added to the decor view would otherwise draw over the
                    // watermark, so the overlay is raised again each time.
                    waterMarkView.bringToFront();
                }
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });

        return waterMarkView;
    }

    /**
     * 颜色混合
     *
     * @param color1 第一种将要被混合的颜色
     * @param color2 第二种将要被混合的颜色
     * @return 混合后颜色
     */
    public static int blendColors(int color1, int color2) {
        // Plain per-channel average. For example 0xFF000000 and 0x80FFFFFF give alpha
        // (255+128)/2=191 and each color channel (0+255)/2=127, so argb(191,127,127,127).
        int a = averageChannel(Color.alpha(color1), Color.alpha(color2));
        int r = averageChannel(Color.red(color1), Color.red(color2));
        int g = averageChannel(Color.green(color1), Color.green(color2));
        int b = averageChannel(Color.blue(color1), Color.blue(color2));
        return Color.argb(a, r, g, b);
    }

    /**
     * 两个颜色的单个色彩共同决定的颜色值
     *
     * @param color1 第一种颜色
     * @param color2 第二种颜色
     * @return 混合后颜色
     */
    private static int averageChannel(int color1, int color2) {
        // Integer division rounds down. Inputs are channel values from 0 to 255, so the sum is at
        // most 510 and cannot overflow.
        return (color1 + color2) / 2;
    }

    private static String filterEmoji(String source) {
        // Works one UTF-16 unit at a time, so a character outside the BMP is judged as two
        // separate surrogate units.
        DDStringBuilder builder1 = DDStringBuilderProxy.getDDStringBuilder();
        final int length = source.length();
        char codePoint;
        for (int i = 0; i < length; i++) {
            codePoint = source.charAt(i);
            if (isXmlChar(codePoint) && isNotEmoji(codePoint)) {
                builder1.append(codePoint);
            }
        }
        return builder1.toString();
    }

    /**
     * is char xml char
     */
    public static boolean isXmlChar(char ch) {
        // Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate units 0xD800–0xDFFF
        // match no branch, so filterEmoji drops them.
        return ch == 0x0 || ch == 0x9 || // == '\t' == 9
            ch == 0xA || ch == 0xD || ch >= 0x20 && ch <= 0xD7FF ||
            ch >= 0xE000 && ch <= 0xFFFD || ch >= 0x10000 && ch <= 0x10FFFF;
    }

    /**
     * is not emoji
     */
    public static boolean isNotEmoji(char c) {
        try {
            String match = String.valueOf(c);
            // StringUtils2.shouldKeep overrides the pattern, so a character it accepts is kept
            // even when the pattern matches.
            if (StringUtils2.shouldKeep(match)) {
                return true;
            }

            // find() runs on a one-character string, so a character is treated as emoji when it
            // lies in one of the pattern's single-unit ranges.
            boolean res = EMOJI_PATTERN.matcher(match).find();
            return !res;
        } catch (Exception e) {
            //匹配异常时保留该字符
            return true;
        }
    }

    public static String removeSurrogates(String source) {
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        for (char ch : source.toCharArray()) {
            // Drops both halves of every surrogate pair. For example "a😀b" becomes "ab".
            if (!Character.isHighSurrogate(ch) && !Character.isLowSurrogate(ch)) {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
}
