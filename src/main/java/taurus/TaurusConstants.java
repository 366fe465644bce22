/*
 * Shared constant names for the config layer. The ConfigScopeKeys values repeat
 * ConfigKeys4.ConfigScope exactly, so both must change together for cache lookups to match.
 * GRAY_RATIO_KEY is the user-scope entry that ConfigServiceImpl reads as the gray percentage
 * threshold.
 */
package taurus;

/**
 * Taurus通用常量定义
 */
public interface TaurusConstants {

    // Taurus配置名称
    String CONFIG_NAME = "taurusConfig";

    // SharedPreferences文件名
    String SP_FILE_NAME = "config_sp";

    // 请求码
    int REQUEST_CODE = 1001;

    // 配置key - 灰度比例
    String GRAY_RATIO_KEY = "enable_gray_ratio";

    // Raised by the home screen's onCreate, lowered by its onDestroy: true while an earlier home screen is still alive
    java.util.concurrent.atomic.AtomicBoolean LOGGED_IN = new java.util.concurrent.atomic.AtomicBoolean(false);

    static boolean isLoggedIn() {
        return LOGGED_IN.get();
    }

    static void setLoggedIn(boolean loggedIn) {
        LOGGED_IN.set(loggedIn);
    }

    // 账户范围常量
    interface AccountScope {
        String APP = "app";
        String TENANT = "tenant";
        String USER = "user";
    }

    // 配置域名常量
    interface ConfigScopeKeys {
        String MPAAS_SCOPE = "mpaas_config";
        String APP_SCOPE = "app_config";
        String TENANT_SCOPE = "tenant_config";
        String USER_SCOPE = "user_config";
    }

    // 位置查询参数
    interface IndexQueryParams {
        String REQUEST_INTERVAL_KEY = "requestInterval";
        String INDEX_ID_KEY = "indexId";
        String NEED_LIFT_KEY = "needLift";
    }
}
