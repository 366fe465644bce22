/*
 * Reports status bar height and screen size in pixels, caching each value in a static field, and
 * converts between dp and px using the display density. Integer.MAX_VALUE marks the status bar
 * height as unknown, and -1 marks width and height as unknown, so each getter repeats its lookup
 * until it succeeds.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.content.Context;
import android.view.WindowManager;

import com.alipay.mobile.nebula.util.H5Utils;

import java.lang.reflect.Field;

public class ScreenUtil {
    private static int sStatusBarHeight;
    private static int sScreenWidth;
    private static int sScreenHeight;

    static {
        initStatusBarHeight();
        initScreenWidthAndHeight();

        // values are reset after the eager init; the getters initialise them again lazily
        sStatusBarHeight = Integer.MAX_VALUE;
        sScreenWidth = -1;
        sScreenHeight = -1;
    }

    private ScreenUtil() {

    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight(int defaultValue) {
        if (sStatusBarHeight == Integer.MAX_VALUE) {
            initStatusBarHeight();
        }
        // If the lookup failed, the field keeps the marker value, so the caller's default is
        // returned instead.
        return sStatusBarHeight != Integer.MAX_VALUE ? sStatusBarHeight : defaultValue;
    }

    private static int initStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The reflected field holds a resource id, which the app context's resources then turn
            // into a pixel size.
            int x = Integer.parseInt(field.get(dimenInstance).toString());
            sStatusBarHeight = H5Utils.getContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sStatusBarHeight;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        if (sScreenWidth == -1) {
            initScreenWidthAndHeight();
        }
        return sScreenWidth;
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getScreenHeight() {
        if (sScreenHeight == -1) {
            initScreenWidthAndHeight();
        }
        return sScreenHeight;
    }

    @SuppressWarnings("deprecation")
    private static void initScreenWidthAndHeight() {
        WindowManager wm = (WindowManager) H5Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Width and height are read together, so both caches fill on the first call to either
        // getter.
        sScreenWidth = wm.getDefaultDisplay().getWidth();
        sScreenHeight = wm.getDefaultDisplay().getHeight();
    }
    
    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to the nearest value for positive input: with density
        // 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
        return (int) ((dp * H5Utils.getContext().getResources().getDisplayMetrics().density) + 0.5);
    }

    /**
     * px转dp
     *
     * @param px
     * @return
     */
    public static int px2dp(int px) {
        // With density 1.5, 5 px gives 3.33 + 0.5 = 3.83, which truncates to 3 dp.
        return (int) ((px / H5Utils.getContext().getResources().getDisplayMetrics().density) + 0.5);
    }
}
