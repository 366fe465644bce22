/*
 * Parses hex colour strings and classifies colours as light or dark by their weighted brightness.
 */
package taurus;

import android.graphics.Color;

/**
 * 颜色工具类，提供颜色解析和亮度判断功能。
 */
public class ColorUtils {

    /**
     * 颜色字符串转换
     * 将形如#FFFFFF或0xFFFFFF或FFFFFF形式的颜色字符串转换为int类型的颜色值
     *
     * @param colorStr 字符串
     * @return int类型数值
     */
    public static int parseColorString(String colorStr) {
        // Example: "0xFF0000" becomes "#FF0000", and "FFFFFF" becomes "#FFFFFF". Strings already
        // starting with # are passed through unchanged.
        return Color.parseColor(colorStr.startsWith("#") ? colorStr : StringUtils.concat(new String[]{"#",
                colorStr.substring(colorStr.startsWith("0x") || colorStr.startsWith("0X") ? 2 : 0)}));
    }

    /**
     * 根据亮度转换算法，将颜色转换为亮度，亮度值 >= 192 视为浅色
     *
     * @param color 颜色
     * @return 是否为浅色
     */
    public static boolean isLightColor(int color) {
        // Example: white gives 255, which is light. Pure red gives 0.299×255 ≈ 76, which is dark.
        // The alpha channel is ignored.
        int brightness = (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) +
                0.114 * Color.blue(color));
        return brightness >= 192;

    }
}
