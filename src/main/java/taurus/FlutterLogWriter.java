/*
 * Formats log lines tagged DTFlutterV2 and passes them to Logger3.log. logPlain marks native-side
 * lines with N. logWithLevel marks framework-side lines with F and prepends a prefix chosen by
 * levelPrefix. When className is empty it is left out of the bracket.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;

/**
 * 日志打印工具类
 */
public class FlutterLogWriter {
    public static final String LOG_TAG = "DTFlutterV2";

    //日志格式：[层级->className]: 参数，层级N为原生侧，F为framework侧

    public static final String NATIVE_LEVEL_MARK = "N";
    public static final String FRAMEWORK_LEVEL_MARK = "F";

    /**
     * 原生侧打印
     */
    public static void logPlain(String className, Object... args) {
        //加参数的日志
        String paramsLogText = CommonUtils.getAppendString(args);
        if (!TextUtils.isEmpty(className)) {
            Logger3.log(LOG_TAG, LOG_TAG, StringUtils.getAppendString("[", NATIVE_LEVEL_MARK, "->", className, "]: ", paramsLogText));
        } else {
            Logger3.log(LOG_TAG, LOG_TAG, StringUtils.getAppendString("[", NATIVE_LEVEL_MARK, "]: ", paramsLogText));
        }
    }

    public static void logWithLevel(String className, int level, Object... args) {
        //加参数的日志
        String paramsLogText = CommonUtils.getAppendString(args);
        // For example, level 20 with className "Foo" gives "[W][F->Foo]: " followed by the text
        // built from args. A level with no case, such as 5, gives no prefix, so the line starts
        // with "[F->Foo]".
        String levelPrefix = levelPrefix(level);
        if (!TextUtils.isEmpty(className)) {
            Logger3.log(LOG_TAG, LOG_TAG,
                    StringUtils.getAppendString(levelPrefix, "[", FRAMEWORK_LEVEL_MARK, "->", className, "]: ", paramsLogText));
        } else {
            Logger3.log(LOG_TAG, LOG_TAG,
                    StringUtils.getAppendString(levelPrefix, "[", FRAMEWORK_LEVEL_MARK, "]: ", paramsLogText));
        }
    }

    private static String levelPrefix(int level) {
        switch (level) {
            case 1: //debug
                return "[D]";
            case 10: //info
                return "[I]";
            case 20: //warn
                return "[W]";
            case 30: //error
                return "[E]";
            case 40: //fatal
                return "[F]";
            // 999 maps to "[R]"; any other unlisted value falls through to the empty prefix.
            case 999:
                return "[R]";
            default:
                return "";
        }
    }
}
