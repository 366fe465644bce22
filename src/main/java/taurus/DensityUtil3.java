/*
 * Converts between dp, sp and pixels using the system-wide display metrics. The int cast truncates
 * toward zero, e.g. 10 dp at density 2.75 gives 27.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;

/**
 * 密度工具类
 */
public class DensityUtil3 {

    /**
     * dp 转换成 px
     */
    public static int dp2px(Context context, float dp) {
        // The context argument is unused; the system density is read instead.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * sp 转换成 px
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    /**
     * sp 转换成 像素
     */
    public static int sp2px(float inSp) {
        return (int) (inSp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }


    /**
     * px 转换成 sp
     */
    public static int px2sp(float inPx) {
        // Divides by scaledDensity and truncates: 50 px at 3.0 gives 16.
        return (int) (inPx / Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    /**
     * dp 转换成 像素
     * @param inDp dp数值
     */
    public static int dp2px(float inDp) {
        return (int) (inDp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * px 转换成 dp
     * @param inPx px像素
     */
    public static int px2dp(float inPx) {
        return (int) (inPx / Resources.getSystem().getDisplayMetrics().density);
    }

}
