/*
 * Reads tele theme values from a context's theme, gated by one static switch. enable() turns the
 * switch on, and nothing here turns it off. Each public getter first checks the switch and the
 * context, and otherwise returns the caller's fallback, so callers pass the resource id or colour
 * for the non-tele look. Lookups go through resolveThemeValue, which resolves an attr and follows
 * references. Resource ids and colours are then read from the resulting TypedValue. The two
 * light-mode checks read the same attr but decide differently: one by the value's type, the other
 * by its data.
 */
package taurus;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

/**
 * tele UI 移动端主题管理工具类。
 * 根据 mode 是否启用，决定是否从当前主题中解析 tele 主题属性值。
 */
public class TeleThemeProvider {

    private static final String LOG_TAG = "TeleThemeProvider";

    /**
     * 当前 mode 状态。
     */
    private static boolean enabled = false;

    /**
     * 启用 tele mode。
     */
    public static void enable() {
        // The switch is process-wide and one-way. Every isEnabled() check across the app flips to
        // true at once, including in objects that were created earlier.
        enabled = true;
    }

    /**
     * tele mode 是否启用。
     * 返回 false 时调用方无需叠加任何 tele 主题。
     *
     * @return true 表示 tele mode 已启用
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 判断当前主题是否为亮色模式。
     * 当 {@link StringResources.DtAttrs#tele_ui_attr_is_light_mode} attr 解析为 boolean 类型时视为亮色模式。
     * <p>
     * 仅当 mode 启用时才执行，未启用时直接返回 false。
     *
     * @param context Activity / Dialog / Fragment 的 Context
     * @return true 表示亮色模式，false 表示暗色模式或无法解析
     */
    public static boolean isLightMode(Context context) {
        if (!enabled || context == null) {
            return false;
        }
        TypedValue value = new TypedValue();
        // Passing true to resolveAttribute follows references, so the type that is checked is that
        // of the final value, not of a reference to it.
        if (context.getTheme() != null
                && context.getTheme().resolveAttribute(StringResources.DtAttrs.tele_ui_attr_is_light_mode, value, true)) {
            // 只看 attr 的类型是否为 boolean
            return value.type == TypedValue.TYPE_INT_BOOLEAN;
        }
        return false;
    }

    /**
     * 判断当前主题是否为亮色模式。
     * 通过 {@link StringResources.DtAttrs#tele_ui_attr_is_light_mode} attr 的 data 值判断：
     * data != 0 视为亮色模式。
     * <p>
     * 仅当 mode 启用时才执行判断，未启用时直接返回 false。
     *
     * @param context Activity / Dialog / Fragment 的 Context
     * @return true 表示亮色模式，false 表示暗色模式或无法解析
     */
    public static boolean isLightModeByData(Context context) {
        if (!enabled || context == null) {
            return false;
        }
        TypedValue value = new TypedValue();
        // Here a boolean false, or any other value whose data is 0, counts as dark. A theme can
        // therefore be light for isLightMode but dark here.
        if (context.getTheme() != null
                && context.getTheme().resolveAttribute(StringResources.DtAttrs.tele_ui_attr_is_light_mode, value, true)) {
            // 只看 data 值：非 0 视为亮色模式
            return value.data != 0;
        }
        // 无法解析时按暗色模式兜底
        return false;
    }

    /**
     * 根据 tele mode 开关状态，获取颜色。
     * <ul>
     *   <li>mode 启用且 attr 可解析时：从当前主题中读取</li>
     *   <li>否则：使用 defaultColorRes</li>
     * </ul>
     *
     * @param context    Activity / Dialog / Fragment 的 Context（用于获取 Resources 和主题）
     * @param attrId    attr id
     * @param defaultColorRes 回退使用的颜色 resId
     * @return 颜色值（argb）
     */
    public static int getThemeColor(Context context, int attrId, int defaultColorRes) {
        // A colour comes from the theme only when the switch is on, the context is non-null, and
        // the attr resolves. In every other case the default resource is used.
        if (enabled && context != null) {
            TypedValue typedValue = resolveThemeValue(context, attrId);
            if (typedValue != null) {
                // If the attr resolves, its colour is returned even when the defaultColorRes
                // colour would differ.
                return resolveColorValue(context, typedValue);
            }
        }
        // A null context falls back to the application context from Doraemon, so the default
        // colour can still be read.
        Context contextForColor = context != null ? context : Doraemon.getContext();
        return ContextCompat.getColor(contextForColor, defaultColorRes);
    }


    /**
     * 根据传入的 AttributeSet，获取 tele 主题颜色
     */
    public static int getThemeColorFromAttrs(Context context, AttributeSet attrs, int styleableId, int defaultColor) {
        // Unlike getThemeColor, the fallback here is a colour value, not a resource id, and it is
        // returned as is.
        if (!enabled || context == null || attrs == null) {
            return defaultColor;
        }
        // styleableId must be an index into the TeleTheme styleable array, because that is the
        // array obtainStyledAttributes read.
        TypedArray a = context.obtainStyledAttributes(attrs, StringResources.DtStyleables.TeleTheme);
        if (a != null) {
            try {
                int color = a.getColor(styleableId, defaultColor);
                a.recycle();
                return color;
            } catch (Throwable e) {
                // On failure the error is logged and execution falls through to return
                // defaultColor.
                DDLog.a(LOG_TAG,e);
            }
        }
        return defaultColor;

    }

    /**
     * 根据 tele mode 开关状态，获取资源 ID（用于 style 等非颜色资源）。
     *
     * @param context        Activity / Dialog / Fragment 的 Context
     * @param attrId        attr id
     * @param defaultResId  回退使用的资源 id（未启用或无法解析 attr 时使用）
     * @return 资源 id
     */
    public static int getThemeResId(Context context, int attrId, int defaultResId) {
        // When disabled, defaultResId is returned without reading the theme, even if the attr
        // exists.
        if (!enabled || context == null) {
            return defaultResId;
        }
        return resolveThemeResource(context, attrId, defaultResId);
    }

    /**
     * 仅在 mode 启用时，才从当前主题中获取资源 id；未启用时一律返回 defaultResId。
     * <p>
     * 与 {@link #getThemeResId(Context, int, int)} 行为一致。
     *
     * @param context      Activity / Dialog / Fragment 的 Context
     * @param attrId       attr id
     * @param defaultResId 未启用时使用的默认资源 id
     * @return 资源 id
     */
    public static int getThemeResIdOrDefault(Context context, int attrId, int defaultResId) {
        // The body matches getThemeResId line for line, so both always return the same id.
        if (!enabled || context == null) {
            return defaultResId;
        }
        return resolveThemeResource(context, attrId, defaultResId);
    }

    /**
     * 当 {@link #isLightMode(Context)} 为 true 时，返回 {@code lightValue}；否则返回 {@code defaultValue}。
     *
     * @param context     Activity / Dialog / Fragment 的 Context（用于判断当前主题）
     * @param lightValue  light 模式下采用的取值
     * @param defaultValue 其他情况下采用的取值
     * @return 根据当前主题挑选出的取值
     */
    public static int pickLightModeValue(Context context, int lightValue, int defaultValue) {
        // isLightMode returns false when disabled or given a null context, so defaultValue is
        // picked in those cases as well.
        if (!isLightMode(context)) {
            return defaultValue;
        }
        return lightValue;
    }

    // ==================== 内部工具方法 ====================

    /**
     * 在 Context 的主题中解析 attr 的 TypedValue，无法解析时返回 null。
     */
    private static TypedValue resolveThemeValue(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // Returns null both when the theme is missing and when the attr is absent from it, so
        // callers can't tell the two apart.
        if (context.getTheme() != null && context.getTheme().resolveAttribute(attrId, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * 解析 attr 的资源 id，解析失败时返回 defaultResId。
     */
    private static int resolveThemeResource(Context context, int attrId, int defaultResId) {
        TypedValue typedValue = resolveThemeValue(context, attrId);
        // A resourceId of 0 means the attr held an inline value rather than a reference, so the
        // default is used.
        if (typedValue != null && typedValue.resourceId != 0) {
            return typedValue.resourceId;
        }
        return defaultResId;
    }

    /**
     * 从 TypedValue 中解析颜色值。
     */
    private static int resolveColorValue(Context context, TypedValue typedValue) {
        // A referenced colour resource is read through ContextCompat. An inline colour such as
        // #FF202020 is already packed ARGB in data and is returned directly.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }
}
