/*
 * The privacy hooks of the Wi-Fi identifiers (WifiInfo reads), registered in InvocationHookRegistry.
 * PrimaryHook answers getMacAddress() from its memory cache once a real call has filled it (the
 * MAC address does not change while the process runs). SecondaryHook does the same for
 * getBSSID() and getSSID(), but only while the app is in the background: there a read gets the
 * last value the real call gave, so background reads do not reach the system; in the foreground
 * the real call runs and refreshes the cache. Neither hook blocks a call whose value is not
 * cached yet.
 */
package taurus;

import android.net.wifi.WifiInfo;

import androidx.core.util.Pair;

import com.alibaba.wireless.security.aopsdk.Invocation;

public class PrivacyAopUtil {

    private static final String TAG = "PrivacyAopUtil";

    private static boolean isWifiInfoCall(Invocation invocation, String method) {
        return invocation != null
                && invocation.thiz instanceof WifiInfo
                && invocation.getProxyName() != null
                && invocation.getProxyName().contains(method);
    }

    private static void answerFromCache(Invocation invocation, Pair<Boolean, ?> cache) {
        if (Boolean.TRUE.equals(cache.first)) {
            invocation.setShouldBlock(true);
            invocation.setResult(cache.second instanceof String ? cache.second : null);
            AopLogger.log(TAG, "[hit cache] " + invocation.getProxyName());
        }
    }

    /** WifiInfo.getMacAddress() */
    public static class PrimaryHook implements InvocationHook {

        @Override
        public boolean matches(Invocation invocation) {
            return isWifiInfoCall(invocation, "getMacAddress()");
        }

        @Override
        public void onBeforeInvoke(Invocation invocation) {
            answerFromCache(invocation, PrivacyCacheKeys.WifiMacAddressCache.getMacAddress());
        }

        @Override
        public void onAfterInvoke(Invocation invocation) {
            if (invocation == null || invocation.shouldBlock()) {
                return;
            }
            Object result = invocation.getResult();
            if (result instanceof String || result == null) {
                PrivacyCacheKeys.WifiMacAddressCache.setMacAddress((String) result);
            }
        }

        @Override
        public boolean isCacheable() {
            return true;
        }
    }

    /** WifiInfo.getBSSID() and WifiInfo.getSSID(), cached for background reads. */
    public static class SecondaryHook implements InvocationHook {

        @Override
        public boolean matches(Invocation invocation) {
            return isWifiInfoCall(invocation, "getBSSID()") || isWifiInfoCall(invocation, "getSSID()");
        }

        private static boolean isBssid(Invocation invocation) {
            return invocation.getProxyName().contains("getBSSID()");
        }

        @Override
        public void onBeforeInvoke(Invocation invocation) {
            if (!AopDelegate.isAppInBackground()) {
                return;
            }
            answerFromCache(invocation, isBssid(invocation)
                    ? PrivacyCacheKeys.WifiBssidCache.getBssid()
                    : PrivacyCacheKeys.WifiSsidCache.getSsid());
        }

        @Override
        public void onAfterInvoke(Invocation invocation) {
            if (invocation == null || invocation.shouldBlock()) {
                return;
            }
            Object result = invocation.getResult();
            if (!(result instanceof String) && result != null) {
                return;
            }
            if (isBssid(invocation)) {
                PrivacyCacheKeys.WifiBssidCache.setBssid((String) result);
            } else {
                PrivacyCacheKeys.WifiSsidCache.setSsid((String) result);
            }
        }

        @Override
        public boolean isCacheable() {
            return true;
        }
    }
}
