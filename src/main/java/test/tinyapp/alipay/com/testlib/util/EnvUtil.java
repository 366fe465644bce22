/*
 * Holds one process-wide environment label, "dev" by default, which getAppEnv derives from the
 * host of the configured gateway URL and setEnv can override.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.common.transport.utils.StringUtils;

import java.net.URL;

public class EnvUtil {

    private static final String TAG = EnvUtil.class.getSimpleName();

    /**
     * volatile makes a value written by getAppEnv or setEnv visible to getEnv on other threads.
     */
    private static volatile String env = "dev";

    /**
     * Checks in order: the two fixed test hosts, then online, pre and sandbox. The first match
     * wins, and no match or any exception (such as a malformed URL) leaves the previous value, for
     * example still "dev".
     */
    public static void getAppEnv(Context context) {
        try {
            String gwfurl = ReadSettingServerUrl.getInstance().getGWFURL(context);
            URL url = new URL(gwfurl);
            if (StringUtils.contains(url.getHost(), "mobilegw.test.example")
                    || StringUtils.contains(url.getHost(), "mobilegw-1-64.test.example")) {
                env = "test";
            } else if (MiscUtils.isOnlineUrl(url)) {
                env = "online";
            } else if (MiscUtils.isPreUrl(url)) {
                env = "pre";
            } else if (MiscUtils.isSandboxUrl(url)) {
                env = "sandbox";
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static String getEnv() {
        return env;
    }

    public static void setEnv(String env) {
        EnvUtil.env = env;
    }
}
