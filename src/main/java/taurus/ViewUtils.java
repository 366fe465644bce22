/*
 * View helpers for the conference UI. They append input filters, including a length cap that shows
 * a toast on truncation, and provide a process-wide click debounce, bulk enabling of children,
 * visibility checks and status bar height lookup. They also choose notification icons and restyle
 * SearchView and DtSearchButton for dark or light themes. The debounce methods share the static
 * lastClickTime and are synchronized on the class, so all callers share one click window. The
 * theme methods find platform SearchView children by resource name and tint icons only when they
 * are TintableDrawable.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.button.DtSearchButton;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.Field;

public class ViewUtils {

    public static final String TAG = "ViewUtil";
    /**
     * Default debounce window in milliseconds, used by isRapidClick.
     */
    private static final long DEBOUNCE_INTERVAL = 400;
    /**
     * Time of the last click accepted by checkAndMarkClick; it is zero until then, so the first
     * click is never treated as rapid.
     */
    private static long lastClickTime = 0;


    public static void addLengthFilter(TextView view, int maxLength, final String message) {
        addInputFilter(view, new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the whole input fits, so a null result means
                // nothing was cut. Example: with maxLength 10, 8 characters present and 5 pasted,
                // the result holds 2 characters; since 2 < 5, the toast is shown.
                final CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                // 如果result与source不等，说明字符串被截断了
                if (result != null && source != null && result.length() < source.length()) {
                    // 如果超出字符长度，提示
                    if (!StringUtils2.isEmpty(message)) {
                        ActivityUtils.showToast(message);
                    }
                }
                return result;
            }
        });
    }


    public static void addInputFilter(TextView textView, InputFilter filter) {
        if (textView == null || filter == null) {
            return;
        }

        InputFilter[] oldFilters = textView.getFilters();
        // The new array has one extra slot; existing filters keep their order and the new one goes
        // last, so it runs after them.
        InputFilter[] newFilters = new InputFilter[oldFilters == null ? 1 : oldFilters.length + 1];

        if (oldFilters != null) {
            for (int index = 0, size = oldFilters.length; index < size; index++) {
                newFilters[index] = oldFilters[index];
            }
        }

        newFilters[newFilters.length - 1] = filter;
        textView.setFilters(newFilters);
    }

    /**
     * 判断点击是否过于频繁
     */
    public static synchronized boolean isRapidClick() {
        // Calling the other synchronized method from here is fine, since the class monitor is
        // reentrant.
        return checkAndMarkClick(DEBOUNCE_INTERVAL);
    }

    /**
     * 判断点击是否过于频繁，并标记点击
     *
     * @param interval 时间间隔
     * @return 如果频繁点击，返回true；否则，返回false
     */
    public static synchronized boolean checkAndMarkClick(long interval) {
        long time = System.currentTimeMillis();
        // Only an accepted click moves lastClickTime, so a stream of rapid clicks is measured from
        // the last accepted one. Example with 400 ms: after a click accepted at 1000, a click at
        // 1300 is rapid, and one at 1450 is accepted and becomes the new mark.
        if (time - lastClickTime < interval) {
            return true;
        }

        lastClickTime = time;
        return false;
    }

    /**
     * 设置VG下所有View的enabled状态
     */
    public static void setChildrenEnabled(ViewGroup parent, boolean enabled) {
        if (parent == null) {
            return;
        }

        // Only direct children change; descendants inside child ViewGroups keep their own enabled
        // state.
        for (int index = 0, size = parent.getChildCount(); index < size; index++) {
            View child = parent.getChildAt(index);
            if (child != null) {
                child.setEnabled(enabled);
            }
        }
    }

    /**
     * Widens the touch area of a small view by dp on every side (a TouchDelegate on its parent,
     * set once the view is laid out).
     */
    public static void expandTouchArea(final View view, final int dp) {
        ActivityCleaner.expandTouchArea(view, dp);
    }

    /**
     * 有任意一个view是显示状态的
     */
    public static boolean anyVisible(View... args) {
        // A null array, an empty array or one holding only nulls or non-visible views all give
        // false.
        if (args == null) {
            return false;
        }

        for (View view : args) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        return false;
    }

    public static int getStatusBarHeight(Context context) {
        // The public dimen lookup is used only when the target-30 feature is on and the API level
        // is 30 or higher; a missing resource yields 0 on this path.
        if (CommonUtils.isTarget30FeatureEnable(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // api>=30
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        } else {
            // 通过反射读取系统内部的状态栏高度资源
            Class<?> c;
            Object dimenInstance;
            Field field;
            int x;
            int statusBarHeight = -1;
            try {
                // The field value read from the internal R$dimen class is a resource id, which is
                // then resolved to pixels through the app's resources.
                c = Class.forName("com.android.internal.R$dimen");
                dimenInstance = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(dimenInstance).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                Logger6.error(TAG, e);
            }
            // -1 means the reflective lookup failed, so callers get 0 or -1 on failure depending
            // on which branch ran.
            return statusBarHeight;
        }
    }

    public static int getSmallNotificationIcon() {
        // The feature flag chooses between two sets of drawable resources; getBigNotificationIcon
        // follows the same flag.
        return ConferenceFeatureFlags.isFixNotificationIcon() ? StringResources.Drawable.notification_icon_small : StringResources.Drawable.conf_notification_icon_small;
    }

    public static int getBigNotificationIcon() {
        return ConferenceFeatureFlags.isFixNotificationIcon() ? StringResources.Drawable.notification_icon_big : StringResources.Drawable.conf_notification_icon_big;
    }

    public static void applySearchDarkTheme(SearchView searchView) {
        if (searchView == null) {
            return;
        }

        // 设置背景
        LinearLayout llEditFrame = (LinearLayout) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_edit_frame", "id", "android"));
        if (llEditFrame != null) {
            llEditFrame.setBackgroundResource(StringResources.Drawable.bg_conf_search_dark_bg);
        }

        // 设置文字颜色
        EditText etQuery = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_src_text", "id", "android"));
        if (etQuery != null) {
            etQuery.setHintTextColor(StringResolver.getColor(StringResources.Color.dark_ui_common_level4_base_color));
            etQuery.setTextColor(StringResolver.getColor(StringResources.Color.final_ui_common_level1_base_color));
        }

        // 设置图标颜色
        ImageView ivMagIcon = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_mag_icon", "id", "android"));
        Drawable magIconDrawable = ivMagIcon != null ? ivMagIcon.getDrawable() : null;
        // The tint is applied only when the icon drawable is a TintableDrawable; other drawables
        // keep their colours.
        if (magIconDrawable instanceof TintableDrawable) {
            ((TintableDrawable) magIconDrawable).setColor(StringResolver.getColor(StringResources.Color.dark_ui_common_level3_base_color));
        }

        ImageView ivCloseIcon = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_close_btn", "id", "android"));
        Drawable closeIcon = ivCloseIcon != null ? ivCloseIcon.getDrawable() : null;
        if (closeIcon instanceof TintableDrawable) {
            ((TintableDrawable) closeIcon).setColor(StringResolver.getColor(StringResources.Color.dark_ui_common_level3_base_color));
        }
    }

    /**
     * Follows the same steps as applySearchDarkTheme with light resources, so the two methods must
     * be changed together.
     */
    public static void applySearchLightTheme(SearchView searchView) {
        if (searchView == null) {
            return;
        }

        // 设置背景
        LinearLayout llEditFrame = (LinearLayout) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_edit_frame", "id", "android"));
        if (llEditFrame != null) {
            llEditFrame.setBackgroundResource(StringResources.Drawable.bg_conf_search_light_bg);
        }

        // 设置文字颜色
        EditText etQuery = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("search_src_text", "id", "android"));
        if (etQuery != null) {
            etQuery.setHintTextColor(StringResolver.getColor(StringResources.Color.light_ui_common_level4_base_color));
            etQuery.setTextColor(StringResolver.getColor(StringResources.Color.final_dark_ui_common_level1_base_color));
        }

        // 设置图标颜色
        ImageView ivMagIcon = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier(
                "search_mag_icon", "id", "android"));
        Drawable magIconDrawable = ivMagIcon != null ? ivMagIcon.getDrawable() : null;
        if (magIconDrawable instanceof TintableDrawable) {
            ((TintableDrawable) magIconDrawable).setColor(StringResolver.getColor(StringResources.Color
                    .final_ui_common_level3_base_color));
        }

        ImageView ivCloseIcon = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier(
                "search_close_btn", "id", "android"));
        Drawable closeIcon = ivCloseIcon != null ? ivCloseIcon.getDrawable() : null;
        if (closeIcon instanceof TintableDrawable) {
            ((TintableDrawable) closeIcon).setColor(StringResolver.getColor(StringResources.Color
                    .final_ui_common_level3_base_color));
        }
    }

    public static void applyDarkButtonTheme(DtSearchButton searchButton) {
        if (searchButton == null) {
            return;
        }
        searchButton.setBackgroundDrawable(StringResolver.getDrawable(StringResources.Drawable.bg_conf_search_dark_bg));
        searchButton.setTextColor(StringResolver.getColor(StringResources.Color.dark_ui_common_level3_base_color));
        // Index 0 of getCompoundDrawables is the left drawable; it is null when none is set, which
        // the instanceof check covers.
        Drawable leftDrawable = searchButton.getCompoundDrawables()[0];
        if (leftDrawable instanceof TintableDrawable) {
            ((TintableDrawable) leftDrawable).setColor(StringResolver.getColor(StringResources.Color.dark_ui_common_level3_base_color));
        }
    }

    /**
     * Light counterpart of applyDarkButtonTheme, using the light background, text colour and icon
     * tint.
     */
    public static void applyLightButtonTheme(DtSearchButton searchButton) {
        if (searchButton == null) {
            return;
        }
        searchButton.setBackgroundDrawable(StringResolver.getDrawable(StringResources.Drawable.bg_conf_search_light_bg));
        searchButton.setTextColor(StringResolver.getColor(StringResources.Color.final_ui_common_level3_base_color));
        Drawable leftDrawable = searchButton.getCompoundDrawables()[0];
        if (leftDrawable instanceof TintableDrawable) {
            ((TintableDrawable) leftDrawable).setColor(StringResolver.getColor(StringResources.Color.final_ui_common_level3_base_color));
        }
    }

    public static synchronized boolean isFastClick() {
        return isRapidClick();
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }
}
