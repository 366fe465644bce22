/*
 * Turns a popup's JSON configuration into a read-only options object, filling defaults for missing
 * or unparsable values and normalising the height ratios into the 0 to 1 range. The named
 * animation is resolved once, through the animator registry, when the object is built. The setters
 * for heights, matchContent and shouldBlockClose let callers change those values later without the
 * checks in fromJson.
 */
package taurus;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;

public class PopOptions {

    public static final String KEY_ANIMATION = "animation";
    public static final String KEY_TAP_ENABLE = "tapEnable";
    private static final String KEY_SHOULD_BLOCK_CLOSE = "shouldBlockClose";
    public static final String KEY_BACKGROUND_MODE = "backgroundMode";
    public static final String KEY_PAN_ENABLE = "panEnable";
    public static final String KEY_ORIGIN_HEIGHT = "originHeight";
    public static final String KEY_MAX_HEIGHT = "maxHeight";
    public static final String KEY_MATCH_CONTENT = "matchContent";
    private static final String KEY_FADE_IN_OUT = "fadeInOut";
    public static final String KEY_BACKGROUND_STYLE = "backgroundStyle";
    private static final String KEY_SHOW_LOADING = "showLoading";
    public static final String KEY_WINDOW = "window";
    public static final String KEY_VIEW = "view";
    public static final String KEY_ACTIVITY = "activity";

    /**
     * Default share of the available height used when originHeight is missing.
     */
    private static final float DEFAULT_ORIGIN_HEIGHT = 0.9f;

    public static final float MAX_RATIO = 1;
    public static final float WRAP_CONTENT_SIZE = -2;

    private static final boolean DEFAULT_FALSE = false;

    private String backgroundMode;
    private PopAnimation animator;
    private String backgroundStyle;
    private boolean tapEnable = true;
    private boolean panEnable = false;
    private float originHeight;
    private float maxHeight;
    private boolean matchContent;
    private boolean shouldBlockClose = false;
    private boolean showLoading = false;
    private int contentBackColor = 0;
    private String attachMode;
    private int cornerRadius;
    private boolean autoKeyboard;
    private boolean droidPanEnable;
    private boolean droidFullScreen;

    private PopOptions() {

    }

    /**
     * The only way to build an instance, since the constructor is private; a null options object
     * gives all defaults.
     */
    public static PopOptions fromJson(JSONObject options) {
        PopOptions popOptions = new PopOptions();
        popOptions.backgroundMode = JsonUtil2.getString(options, KEY_BACKGROUND_MODE, "normal");
        // Without an animation key, the name falls back to the literal value of KEY_FADE_IN_OUT.
        popOptions.animationName = JsonUtil2.getString(options, KEY_ANIMATION, KEY_FADE_IN_OUT);
        // The animator is null when the name is not registered or when the lookup's clone fails.
        popOptions.animator = AnimatorRegistry.findAnimator(popOptions.animationName);
        popOptions.backgroundStyle = JsonUtil2.getString(options, KEY_BACKGROUND_STYLE, "");
        popOptions.tapEnable = JsonUtil2.getBoolean(options, KEY_TAP_ENABLE, true);
        popOptions.panEnable = JsonUtil2.getBoolean(options, KEY_PAN_ENABLE, DEFAULT_FALSE);
        popOptions.originHeight = JsonUtil2.getFloat(options, KEY_ORIGIN_HEIGHT, DEFAULT_ORIGIN_HEIGHT);
        // maxHeight defaults to originHeight as read, before clamping; for example, if
        // originHeight is 1.5 and maxHeight is absent, both start at 1.5 and both clamp to 1.
        popOptions.maxHeight = JsonUtil2.getFloat(options, KEY_MAX_HEIGHT, popOptions.originHeight);
        popOptions.matchContent = JsonUtil2.getBoolean(options, KEY_MATCH_CONTENT, false);
        // Values above 1 become 1 and values at or below 0 become 0: 1.5 becomes 1, -0.2 becomes 0
        // and 0 stays 0.
        if (popOptions.originHeight <= 0 || popOptions.originHeight > 1) {
            popOptions.originHeight = popOptions.originHeight > 0 ? MAX_RATIO : 0;
        }
        if (popOptions.maxHeight <= 0 || popOptions.maxHeight > 1) {
            popOptions.maxHeight = popOptions.maxHeight > 0 ? MAX_RATIO : 0;
        }
        // originHeight never exceeds maxHeight after parsing; for example, origin 0.8 with max 0.5
        // gives origin 0.5.
        if (popOptions.originHeight > popOptions.maxHeight) {
            popOptions.originHeight = popOptions.maxHeight;
        }
        popOptions.shouldBlockClose = JsonUtil2.getBoolean(options, KEY_SHOULD_BLOCK_CLOSE, DEFAULT_FALSE);
        popOptions.showLoading = JsonUtil2.getBoolean(options, KEY_SHOW_LOADING, false);
        String backColor = JsonUtil2.getString(options, "contentBackColor", null);
        if (backColor != null) {
            try {
                // A color string that does not parse leaves contentBackColor at 0.
                popOptions.contentBackColor = Color.parseColor(backColor);
            } catch (IllegalArgumentException e) {
                //do nothing
            }
        }
        popOptions.attachMode = JsonUtil2.getString(options, "attachMode", KEY_WINDOW);
        // The radius defaults to 27, and negative values are raised to 0.
        popOptions.cornerRadius = JsonUtil2.getInt(options, "cornerRadius", 27);
        if (0 > popOptions.cornerRadius) {
            popOptions.cornerRadius = 0;
        }
        popOptions.autoKeyboard = JsonUtil2.getBoolean(options, "autoKeyboard", true);
        popOptions.droidPanEnable = JsonUtil2.getBoolean(options, "droidPanEnable", false);
        popOptions.droidFullScreen = JsonUtil2.getBoolean(options, "droidFullScreen", true);
        return popOptions;
    }

    public boolean isTapEnable() {
        return tapEnable;
    }

    public boolean isPanEnable() {
        return panEnable;
    }

    public float getOriginHeight() {
        return originHeight;
    }

    /**
     * Stores the value as given, with none of the clamping that fromJson applies.
     */
    public void setMaxHeight(float v) {
        maxHeight = v;
    }

    public void setOriginHeight(float v) {
        originHeight = v;
    }

    public String getBackgroundMode() {
        return backgroundMode;
    }

    public String getBackgroundStyle() {
        return backgroundStyle;
    }

    public PopAnimation getAnimator() {
        return animator;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public boolean isMatchContent() {
        return matchContent;
    }

    public void setMatchContent(boolean v) {
        matchContent = v;
    }

    public boolean isShouldBlockClose() {
        return shouldBlockClose;
    }

    public void setShouldBlockClose(boolean close) {
        shouldBlockClose = close;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public int getContentBackColor() {
        return contentBackColor;
    }

    public String getAttachMode() {
        return attachMode;
    }

    /**
     * Raw name read from JSON in fromJson; the resolved animation is held in animator.
     */
    private String animationName;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public boolean isAutoKeyboard() {
        return autoKeyboard;
    }

    public boolean isDroidPanEnable() {
        return droidPanEnable;
    }

    public boolean isDroidFullScreen() {
        return droidFullScreen;
    }
}
