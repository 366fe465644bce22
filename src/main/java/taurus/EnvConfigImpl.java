/*
 * Supplies environment settings from the bundled asset taurus/config/release.json, which is loaded
 * through the registered ConfigService when the singleton is first requested (or, if no
 * ConfigService was registered yet, on the first getHost). getHost maps
 * numeric host types to JSON fields, getConfig exposes the parsed object, and getNetEnv derives an
 * environment number from the config's name field.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

public class EnvConfigImpl implements EnvConfig {

    private static final String TAG = "EnvConfigImpl";

    private JSONObject configJson;

    private static final String CONFIG_KEY = "config";

    private static final String ENV_KEY = "ENV";

    private static final String RELEASE_CONFIG_PATH = "taurus/config/release.json";

    /**
     * The holder class is initialised on the first call, so the asset is read at that moment.
     */
    public static EnvConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {
        static final EnvConfig INSTANCE = new EnvConfigImpl();

        private SingletonHolder() {
        }
    }

    /**
     * Needs ServiceLocator2 to return a ConfigService and AppContext2 to supply a context at this
     * point. With ConfigServiceImpl, an unreadable asset leaves configJson null.
     */
    private EnvConfigImpl() {
        loadConfig(AppContext2.getContext());
    }

    @Override
    public String getHost(int type) {
        // A singleton made before ConfigService was registered has no config yet; it loads then.
        if (configJson == null) {
            loadConfig(AppContext2.getContext());
        }
        if (configJson == null) {
            return null;
        }
        switch (type) {
            case 1:
            case 6:
                return configJson.getString("login_host");
            case 2:
                return configJson.getString("gateway_host");
            case 3:
                return configJson.getString("file_upload_host");
            case 4:
                return configJson.getString("file_download_host");
            case 5:
                return configJson.getString("long_link_host");
            case 7:
                return configJson.getString("long_link_host_lws");
            default:
                return null;
        }
    }

    @Override
    public JSONObject getConfig() {
        return configJson;
    }

    private void loadConfig(Context context) {
        loadConfigFromAssets(context);
    }

    private void loadConfigFromAssets(Context context) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            configJson = configService.getJsonConfig(context, RELEASE_CONFIG_PATH);
        }
    }

    @Override
    public int getNetEnv() {
        if (configJson != null) {
            String name = configJson.getString("name");
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("日常")) {
                    return 1;
                } else if (name.contains("预发")) {
                    return 2;
                }
            }
        }
        return 0;
    }
}
