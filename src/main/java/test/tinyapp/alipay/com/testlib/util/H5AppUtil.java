/*
 * Wraps container providers, looked up by class name through H5Utils.getProvider, to get app
 * metadata, wallet version, user id and device details. Each getter tolerates a missing provider
 * or record and falls back to a default ("unknown", "", a bare app info, or null) instead of
 * throwing. The wallet version is cached in a static field after the first non-empty read.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5EnvProvider;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.wallet.H5WalletWrapper;

/**
 * 调用容器接口, 获取 App 相关信息
 */
public class H5AppUtil {

    private static final String TAG = H5AppUtil.class.getSimpleName();

    /**
     * Filled only by a non-empty provider result, so an empty answer is retried on the next call.
     */
    private static String sWalletVersion;

    private H5AppUtil() {
    }

    /**
     * Maps AppInfo.version to dpId, name to appName, and the "package_nick" value of the
     * extend_info_jo JSON to version. Without a provider or record, only appId is set and the rest
     * stay "unknown". If package_nick is absent, version becomes null.
     */
    public static H5MonitorAppInfo getAppInfo(String appId) {
        H5AppProvider provider = H5Utils.getProvider(H5AppProvider.class.getName());
        if (provider != null) {
            AppInfo appInfo = provider.getAppInfo(appId);
            if (appInfo != null) {
                H5MonitorAppInfo h5MonitorAppInfo = new H5MonitorAppInfo();
                h5MonitorAppInfo.setAppId(appId);
                h5MonitorAppInfo.setDpId(appInfo.version);
                h5MonitorAppInfo.setAppName(appInfo.name);
                String extendInfo = appInfo.extend_info_jo;
                if (!TextUtils.isEmpty(extendInfo)) {
                    h5MonitorAppInfo.setVersion(JSON.parseObject(extendInfo).getString("package_nick"));
                }
                return h5MonitorAppInfo;
            }
        }
        return new H5MonitorAppInfo().setAppId(appId);
    }

    /**
     * Returns the provider's AppInfo unchanged, or null when there is no provider or no record.
     */
    public static AppInfo getAppInfoRaw(String appId) {
        H5AppProvider provider = H5Utils.getProvider(H5AppProvider.class.getName());
        if (provider != null) {
            AppInfo appInfo = provider.getAppInfo(appId);
            if (appInfo != null) {
                return appInfo;
            }
        }
        return null;
    }

    /**
     * The event must be non-null. defValue is used when the event has no params, and is passed on
     * to H5Utils.getBoolean for the "isTinyApp" key.
     */
    public static boolean isTinyApp(H5Event event, boolean defValue) {
        JSONObject param = event.getParam();
        if (param == null) {
            return defValue;
        }
        return H5Utils.getBoolean(param, "isTinyApp", defValue);
    }

    public static String getWalletVersion() {
        // 仅在钱包内且尚未缓存时读取版本号
        if (isInWallet() && TextUtils.isEmpty(sWalletVersion)) {
            H5EnvProvider provider = H5Utils.getProvider(H5EnvProvider.class.getName());
            if (provider != null) {
                sWalletVersion = provider.getProductVersion();
            }
        }
        // Outside the wallet, with nothing cached, this yields "unknown".
        return TextUtils.isEmpty(sWalletVersion) ? "unknown" : sWalletVersion;
    }

    public static String getAndroidVersion() {
        // Reads the release string through the imported Build wrapper, while getDeviceModel uses
        // android.os.Build directly.
        return Build.VERSION.getRELEASE();
    }

    public static String getDeviceModel() {
        // DEVICE is the build's device codename, not the user-visible MODEL string.
        return android.os.Build.DEVICE;
    }

    public static String getUserId() {
        String userId = null;
        H5LoginProvider loginProvider = H5Utils.getProvider(H5LoginProvider.class.getName());
        if (loginProvider != null) {
            userId = loginProvider.getUserId();
        }
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    /**
     * Defaults to true when there is no context or the package lookup throws. Otherwise it is true
     * only if the package name contains the fixed marker.
     */
    public static boolean isInWallet() {
        Context context = H5WalletWrapper.getContext();
        if (context == null) {
            return true;
        }

        try {
            String packageName = context.getPackageName();
            return packageName != null && packageName.contains("AlipayGphone");
        } catch (Exception e) {
            H5Log.e(TAG, e);
            return true;
        }
    }
}
