/*
 * Applies app_config switches to NetworkPolicy: whether network requests are forbidden in
 * background, and a background URL white list. Nothing takes effect until registerConfigListener
 * is called. That call sets the timeout, subscribes to config changes and applies the current
 * forbidden flag; later onConfigChanged calls update both values.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

import java.util.Map;

public class NetworkConfigUtil implements ConfigListener2 {
    private static final String TAG = "NetworkConfigUtil";
    //是否后台禁止网络请求
    private static final String FORBIDDEN_KEY = "network_request_forbidden_bg";

    //白名单
    private static final String WHITE_LIST_KEY = "network_url_white_list_bg";


    private String configGroup = "app_config";

    private NetworkConfigUtil() {

    }

    /**
     * The holder class is loaded only on the first getInstance call, so class initialization
     * creates the instance lazily and thread-safely.
     */
    static class SingletonHolder {
        static final NetworkConfigUtil INSTANCE = new NetworkConfigUtil();

        private SingletonHolder() {
        }
    }

    public static NetworkConfigUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void registerConfigListener() {
        //超时时间
        NetworkPolicy.setTimeout(60 * 1000);

        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            configService.addListener(configGroup, this);

            boolean forbiddenInBackground = isForbiddenInBackground(configService);
            NetworkPolicy.setForbiddenInBackground(forbiddenInBackground);
        } else {
            NetLogger.error(TAG, "configService is null ");
        }
    }

    @Override
    public void onConfigChanged(String group, Map<String, String> configs) {
        // Changes from any other group are ignored.
        if (!TextUtils.equals(configGroup, group)) {
            return;
        }
        String forbiddenBgStr = configs.get(FORBIDDEN_KEY);
        // Only present, non-empty values update the policy; a missing key keeps the previous
        // setting, and any text other than "true" sets false.
        if (!TextUtils.isEmpty(forbiddenBgStr)) {
            boolean forbidden = Boolean.parseBoolean(forbiddenBgStr);
            NetworkPolicy.setForbiddenInBackground(forbidden);
            NetLogger.debug(TAG, "forbiddenBgStr changed is  " + forbidden);
        } else {
            NetLogger.error(TAG, "forbiddenBgStr changed is null ");
        }

        String whiteList = configs.get(WHITE_LIST_KEY);
        if (!TextUtils.isEmpty(whiteList)) {
            NetworkPolicy.setWhiteList(whiteList);
            NetLogger.debug(TAG, "whiteList changed is  " + whiteList);
        } else {
            NetLogger.error(TAG, "whiteList changed is null ");
        }
    }

    private boolean isForbiddenInBackground(ConfigService configService) {
        // The empty default parses to false, so background requests stay allowed unless the switch
        // says true.
        String s = configService.getStringForKey("app_config", FORBIDDEN_KEY, "");
        NetLogger.info(TAG, "value = " + s);
        return Boolean.parseBoolean(s);
    }
}
