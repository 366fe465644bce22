/*
 * Builds an IMConfig from the environment config URLs, entries in the caller's argsMap and the
 * device id, then hands it to ImCore.init. The method returns silently when no ConfigService is
 * registered. argsMap entries are read under exact keys and cast, so a value of the wrong type
 * throws ClassCastException. The connect-URL list is assembled at the end and set on the builder
 * just before build.
 */
package taurus;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.model.IMConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImActivator {

    private static final String TAG = "ImActivator";
    public static void startImService(long userId, String token, Map<String, Object> argsMap) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService == null) {
            return;
        }
        String httpServer = configService.getEnvConfig().getUrl(3);
        String tlsIp = httpServer;
        if (!tlsIp.startsWith("tls://")) {
            tlsIp = "tls://" + tlsIp;
        }

        IMConfig.Builder builder = new IMConfig.Builder((Application) argsMap.get("Application"))
                .appKey((String) argsMap.get("AppKey"))
                .appName((String) argsMap.get("AppName"))
                .deviceId(DeviceInfo.getInstance().getDeviceId())
                .token(token)
                .tlsUrl(tlsIp)
                .mediaHost(configService.getEnvConfig().getUrl(4))
                .mediaUrl(configService.getEnvConfig().getUrl(4) + "/ddmedia/")
                .fileHost(configService.getEnvConfig().getUrl(4))
                .imageHost(configService.getEnvConfig().getUrl(4))
                .appVersion((String) argsMap.get("AppVersion"))
                .userId(userId)
                .homeActivityClassName((String) argsMap.get("HomeActivityClassName"))
                .appLocale((String) argsMap.get("AppLocal"));

        // The capacity of 6 only sets the initial size. The list order is URL 5 first, then URL 7
        // if it is non-empty, then the cached-IP variants of each when the DNS cache is enabled.
        List<String> tlsIpList = new ArrayList(6);

        String tlsUrl = configService.getEnvConfig().getUrl(5);
        String lwsUrl = configService.getEnvConfig().getUrl(7);

        tlsIpList.add(tlsUrl);
        if (!TextUtils.isEmpty(lwsUrl)) {
            tlsIpList.add(lwsUrl);
        }
        if (NetworkEnv2.isEnabled("enable_im_dns_cache", false)) {
            List<String> tlsIpUrl = DNSCacheHelper.replaceHostWithCachedIp(tlsUrl);
            List<String> lwsIpUrl = DNSCacheHelper.replaceHostWithCachedIp(lwsUrl);

            if (!CollectionUtils2.isEmpty(tlsIpUrl)) {
                TaurusLog2.logDebug(TAG, "tlsIpUrl:" + tlsIpUrl);
                tlsIpList.addAll(tlsIpUrl);
            }
            if (!CollectionUtils2.isEmpty(lwsIpUrl)) {
                TaurusLog2.logDebug(TAG, "lwsIpUrl:" + lwsIpUrl);
                tlsIpList.addAll(lwsIpUrl);
            }
        }
        builder.connectUrls(tlsIpList);
        ImCore imCore = ServiceLocator2.getService(ImCore.class);
        imCore.init(builder.build());
    }
}
