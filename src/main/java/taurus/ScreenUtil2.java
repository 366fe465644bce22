/*
 * Computes screen sizes in pixels for an activity. It starts from the full physical display size
 * and subtracts the notch and the navigation bar along the axis they occupy in the current
 * orientation. Notch presence and height come from a ROM-specific probe chosen through RomUtil:
 * reflection, a system property, a system feature or a framework dimen. Each probe falls back to
 * false or 0 when it fails. Navigation bar presence is read from the decor view's children and its
 * height from the framework dimen. Everything is static and keeps no state, so every call queries
 * the system again.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.log.L;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * @Description 屏幕工具类
 */
public class ScreenUtil2 {
    private static final String TAG = "ScreenUtil";
    private static final int SMALL_SPACING = 8;
    /**
     * Argument passed to the reflective isFeatureSupport query in hasVivoNotch; a true answer from
     * that query counts as a notch.
     */
    private static final int NOTCH_FEATURE_FLAG = 0x00000020;

    /**
     * 获取屏幕宽（去除物理Home底部Bar高度，不包括刘海）
     */
    public static int getScreenWidth(Activity activity) {
        // Index 0 of getContentSize, so this is the usable width for the orientation in effect at
        // the time of the call.
        return getContentSize(activity)[0];
    }

    /**
     * 获取屏幕高（去除全面屏手势高度，不包括刘海）
     */
    public static int getScreenHeight(Activity activity) {
        return getContentSize(activity)[1];
    }

    /**
     * 获取宽高（去除物理Home底部Bar宽度/高度以及全面屏手势高度，不包括刘海）
     *
     * @return 0 宽；1 高
     */
    public static int[] getContentSize(Activity activity) {
        int width;
        int height;
        // Portrait puts the notch and bars on the top and bottom edges, so they come off the
        // height; landscape moves them to the side edges, so the same amounts come off the width.
        int orientation = activity.getResources().getConfiguration().orientation;
        // 竖屏
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = getRealWidth(activity);
            height = getRealHeight(activity);

            // Example in portrait on a 1080x2340 display: a notch probe reporting 0 falls back to
            // the status bar height, say 80, giving 2260; a navigation bar dimen of 126 then
            // leaves 2134. getStatusBarHeight itself substitutes 30 dp when the system value is 0.
            if (hasNotch(activity)) {
                int notchH = getNotchHeight(activity);
                if (notchH == 0) {
                    notchH = getStatusBarHeight(activity);
                }
                height -= notchH;
            }

            // Subtracted only when hasNavigationBar finds the bar view in the decor.
            if (hasNavigationBar(activity)) {
                height -= getNavigationBarHeight(activity);
            }

        } else {
            // 横屏
            height = getRealHeight(activity);
            width = getRealWidth(activity);
            if (hasNotch(activity)) {
                int notchH = getNotchHeight(activity);
                if (notchH == 0) {
                    notchH = getStatusBarHeight(activity);
                }
                width -= notchH;
            }

            // The same navigation_bar_height dimen is taken off the width in landscape.
            if (hasNavigationBar(activity)) {
                width -= getNavigationBarHeight(activity);
            }
        }
        return new int[]{width, height};
    }

    public static boolean isFullScreen(Activity activity) {
        // FLAG_FULLSCREEN has the value 1024, so the masked result is either 0 or 1024 and the
        // comparison tests whether the flag is set on this window.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024;
    }

    /**
     * 获取从设备的物理尺寸来说实际的宽度，单位是px。转换为dp单位时除以屏幕密度即可。
     */
    public static int getRealWidth(Context context) {
        // A null context yields 0 rather than an exception, so callers see a zero size.
        if (context == null) {
            return 0;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // getRealSize reports the whole display, including the system bars and notch area, and x
        // follows the current rotation.
        display.getRealSize(point);
        return point.x;
    }

    public static int getLongerSide(Context context) {
        // Comparing both real dimensions makes the result independent of rotation, e.g. 1080x2340
        // gives 2340 in either orientation.
        int realWidth = getRealWidth(context);
        int realHeight = getRealHeight(context);
        return realWidth > realHeight ? realWidth : realHeight;
    }

    public static int getShorterSide(Context context) {
        // Mirror of getLongerSide: the same display gives 1080 in either orientation.
        int realWidth = getRealWidth(context);
        int realHeight = getRealHeight(context);
        return realWidth < realHeight ? realWidth : realHeight;
    }

    /**
     * 获取屏幕实际高度，单位是px；containActionBar 为 false 时减去导航栏高度。
     */
    public static int getScreenHeight(Context context, boolean containActionBar) {
        if (context == null) {
            return 0;
        }

        // With containActionBar true the raw real height is returned; with false the navigation
        // bar dimen is subtracted without asking hasNavigationBar whether a bar is shown.
        int mDeviceWchHeight = getRealHeight(context);
        return containActionBar ? mDeviceWchHeight : mDeviceWchHeight - getNavigationBarHeight(context);
    }

    /**
     * 获取从设备的物理尺寸来说实际的高度，单位是px。转换为dp单位时除以屏幕密度即可。
     */
    public static int getRealHeight(Context context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Both a null context and a missing WindowManager produce 0.
        if (windowManager != null) {
            Point point = new Point();
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(point);
            return point.y;
        }
        return 0;
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // The id is looked up by name in the framework package. The result is the configured
        // dimen, not a measurement of a visible bar, so it is returned whether or not a bar is
        // drawn.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 判断是否存在导航栏（navigationBarBackground 视图）
     */
    public static boolean hasNavigationBar(Activity activity) {
        L.i(TAG, "isNavigationBarExist:" + activity);

        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            // Only direct children of the decor view are examined; the first whose id resolves to
            // the entry name navigationBarBackground counts as a bar.
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Views without an id carry -1 (View.NO_ID) and are skipped before the name
                // lookup, because resolving an entry name for that id throws.
                if (vp.getChildAt(i).getId() != -1 && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }

        return false;
    }

    public static int getStatusBarHeight(Context ctx) {
        // 0 means the reflective lookup failed; the fallback is 30 dp at system density, e.g. 90
        // px at density 3.0.
        int statusheight = getSystemStatusBarHeight(ctx);
        if (statusheight == 0) {
            return DensityUtil3.dp2px(ctx, 30);
        }
        return statusheight;
    }

    /**
     * 获取系统状态栏高度
     */
    public static int getSystemStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // The resource id is read from the framework's internal R$dimen class by reflection
            // and then resolved against this context's resources; any exception leaves the result
            // at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static DisplayMetrics getSystemDisplayMetrics() {
        // Resources.getSystem() gives the system-wide metrics rather than those of a particular
        // context.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getSystemDensity(){
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 通过系统提供方法判断是否有刘海屏
     * 支持华为、小米、vivo、oppo，其余返回false
     */
    public static boolean hasNotch(Context context) {
        // The first ROM check that matches decides. ROMs that match none report no notch, and a
        // probe that fails also reports false.
        if (RomUtil.isHuawei()) {
            return hasHuaweiNotch(context);
        } else if (RomUtil.isMiui()) {
            return hasMiuiNotch();
        } else if (RomUtil.isVivo()) {
            return hasVivoNotch(context);
        } else if (RomUtil.isOppo()) {
            return hasOppoNotch(context);
        } else {
            return false;
        }
    }

    /**
     * 小米刘海屏判断.
     */
    private static boolean hasMiuiNotch() {
        int notch = 0;
        try {
            // Only a property value of exactly 1 counts; a value that doesn't parse as an int
            // leaves notch at 0, so the method returns false.
            notch = Integer.parseInt(RomUtil.getSystemProperty("ro.miui.notch"));
        } catch (NumberFormatException e) {
            L.i(TAG, "hasNotchAtMIUI :" + e.getMessage());
        }
        return notch == 1;
    }

    public static int getNotchHeight(Context context) {
        // Runs hasNotch again, so the probe repeats on every call; without a notch the result is
        // 0.
        if (hasNotch(context)) {
            if (RomUtil.isHuawei()) {
                // Element 1 of the returned size array is the height.
                return getHuaweiNotchSize(context)[1];
            } else if (RomUtil.isVivo()) {
                // A fixed 27 dp at system density, e.g. 81 px at density 3.0.
                return DensityUtil3.dp2px(27);
            } else if (RomUtil.isOppo()) {
                // A fixed 80 px, independent of density.
                return 80;
            } else if (RomUtil.isMiui()) {
                return getDimenNotchHeight(context);
            } else {
                // A result of 0 makes getContentSize fall back to the status bar height.
                return 0;
            }
        }
        return 0;
    }

    /**
     * 小米刘海高度，取自系统 notch_height 资源
     */
    private static int getDimenNotchHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 when no such dimen exists, so this guard leaves the result at 0
        // instead of resolving an invalid id.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * OPPO刘海屏判断.
     */
    private static boolean hasOppoNotch(Context context) {
        // Answered by a PackageManager system feature, with no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO刘海屏判断.
     */
    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            // The class is loaded through the context's class loader; where it is absent,
            // ClassNotFoundException leaves ret false.
            ClassLoader classLoader = context.getClassLoader();
            Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport is called as a static method, so the Class object passed as the
            // receiver is ignored. Any exception, including a failed cast of the result, leaves
            // ret false.
            ret = (boolean) method.invoke(FtFeature, NOTCH_FEATURE_FLAG);
        } catch (ClassNotFoundException e) {
            L.e("Notch", "hasNotchAtVoio ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            L.e("Notch", "hasNotchAtVoio NoSuchMethodException");
        } catch (Exception e) {
            L.e("Notch", "hasNotchAtVoio Exception");
        }
        return ret;
    }

    /**
     * HUAWEI刘海屏判断.
     */
    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Same pattern as hasVivoNotch: a reflective static call that yields false on any
            // failure.
            Method method = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) method.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            L.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            L.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            L.e("Notch", "hasNotchAtHuawei Exception");
        }
        return ret;
    }

    /**
     * 获取华为刘海区域大小
     *
     * @return [0] 宽，[1] 高
     */
    private static int[] getHuaweiNotchSize(Context context) {
        // Starts as {0, 0}, so a failed lookup gives a height of 0, which getContentSize then
        // replaces with the status bar height.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            L.e(TAG, "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            L.e(TAG, "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            L.e(TAG, "getNotchSizeAtHuawei Exception");
        } finally {
            L.i(TAG, "nothing to do~");
        }

        return ret;
    }
}
