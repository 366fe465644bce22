/*
 * Helpers for the dynamic-module code: log joins its parts and writes them under one fixed tag,
 * and listToString renders module lists for those log lines.
 */
package taurus;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;

public class DynamicBundleUtils {
    private static final String DEFAULT_TAG = "DynamicBundle";
    public static final String TAG = "DynamicBundle";
    public static final int TYPE = 1;

    public static void log(String... logs) {
        String msg = StringUtils2.concat(logs);
        Logger3.log(DEFAULT_TAG, msg);
    }

    /**
     * Each element is followed by a comma, so ["a","b"] gives "[a,b,]"; null and empty lists both
     * give "[]".
     */
    public static String listToString(List<String> list) {
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append("[");
        if (list != null) {
            for (String bundleName : list) {
                builder.append(bundleName).append(",");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public class ErrorCodes {
        // 特殊处理安装中的错误码
        public static final String DEFERRED_INSTALL_CODE = "-90000";
    }
}
