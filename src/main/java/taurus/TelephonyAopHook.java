/*
 * Intercepts TelephonyManager calls through InvocationHook implementations for the subscriber ID,
 * device ID, SIM operator name and SIM operator. In each hook, shouldHook selects the call by
 * receiver type and by a substring of the proxy name. onBeforeCall then either marks the
 * invocation blocked with a result or lets it run, and onAfterCall sees the outcome. The two ID
 * hooks first block with null when the current stack text contains one of the caller signatures
 * below, and otherwise answer from PrivacyCacheKeys entries. The device ID and SIM hooks also
 * write real, unblocked results back, so later calls are answered from the cache.
 */
package taurus;

import android.telephony.TelephonyManager;

import androidx.core.util.Pair;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wireless.security.aopsdk.Invocation;

import taurus.PrivacyCacheKeys.DeviceIdCache;
import taurus.PrivacyCacheKeys.SimOperatorCache;
import taurus.PrivacyCacheKeys.SimOperatorNameCache;
import taurus.PrivacyCacheKeys.SubscriberIdCache;

public class TelephonyAopHook {

    private final static String TAG = "TelephonyAopUtil";

    //设备信息相关堆栈关键词
    private static final String CLIENT_ID_INIT_CLASS = "com.alipay.mobile.common.logging.helper.ClientIdHelper.initClientId";
    /**
     * Stack-text substrings: a caller whose stack contains any of these gets null from the ID
     * hooks. Matching is plain substring, so a longer name that contains one of these also
     * matches, and the last entry names a method rather than a class.
     */
    private static final String SECURITY_DEVICE_INFO_CLASS = "com.alipay.security.mobile.module.deviceinfo.DeviceInfo";
    private static final String INSIDE_DEVICE_INFO_CLASS = "com.alipay.android.phone.inside.common.info.DeviceInfo";
    private static final String INSIDE_DEVICE_UTIL_CLASS = "com.alipay.android.phone.inside.log.util.DeviceUtil";
    private static final String MSP_DEVICE_INFO_CLASS = "com.alipay.android.msp.framework.sys.DeviceInfo";
    private static final String MOTU_DEVICE_UTILS_CLASS = "com.alibaba.motu.tbrest.utils.DeviceUtils";
    private static final String AUDID_DEVICE_INFO2_CLASS = "com.ta.audid.collect.DeviceInfo2";
    private static final String MTOP_PHONE_INFO_CLASS = "mtopsdk.xstate.util.PhoneInfo";
    private static final String UT_TRANSFER_LOG_METHOD = "com.ut.mini.core.UTLogTransferMain.transferLog";

    /**
     * IMSI
     */
    public static class SubscriberIdHook implements InvocationHook {

        /**
         * The argument is the full stack text built in onBeforeCall, not a proxy name, and a
         * single substring match is enough to block. This list has INSIDE_DEVICE_UTIL_CLASS, which
         * DeviceIdHook's list does not.
         */
        private boolean matchesBlockedClass(String proxyName) {
            return proxyName.contains(CLIENT_ID_INIT_CLASS)
                    || proxyName.contains(SECURITY_DEVICE_INFO_CLASS)
                    || proxyName.contains(INSIDE_DEVICE_INFO_CLASS)
                    || proxyName.contains(INSIDE_DEVICE_UTIL_CLASS)
                    || proxyName.contains(MSP_DEVICE_INFO_CLASS)
                    || proxyName.contains(MOTU_DEVICE_UTILS_CLASS)
                    || proxyName.contains(AUDID_DEVICE_INFO2_CLASS)
                    || proxyName.contains(MTOP_PHONE_INFO_CLASS)
                    || proxyName.contains(UT_TRANSFER_LOG_METHOD);
        }
        
        @Override
        public boolean shouldHook(Invocation invocation) {
            if (null == invocation) {
                return false;
            }

            // Matches by substring, so any proxy name containing getSubscriberId on a
            // TelephonyManager receiver is hooked. Unlike the other hooks, no feature flag gates
            // this one.
            boolean targetApi = invocation.thiz instanceof TelephonyManager && null != invocation.getProxyName() && invocation.getProxyName().contains("getSubscriberId");

            return targetApi;
        }

        @Override
        public void onBeforeCall(Invocation invocation) {
            String methodInfo = invocation.methodInfo;
            // The exception is never thrown. It only captures the current call stack, with
            // methodInfo as its message, so the caller check sees every frame above this hook.
            String stackMsg = CommonUtils.getStackMsg(new RuntimeException(methodInfo));
            boolean matchBlockedClass = matchesBlockedClass(stackMsg);
            //首先判断调用堆栈是否来自需拦截的调用方
            if (matchBlockedClass) {
                if (AppContext.isDebug()) {
                    Logger.e("TaurusHome", TAG, "[block call] " + stackMsg);
                }
                // Blocked callers get null before the cache is consulted, so a cached ID is never
                // handed to them.
                invocation.setShouldBlock(true);
                invocation.setResult(null);
                return;
            }
            //查找缓存
            Pair<Boolean, ?> subscriberId = SubscriberIdCache.getSubscriberId();
            // Disk-backed lookup: first is true on a hit, including an entry stored as NULL_VALUE,
            // which arrives here as null. A non-String hit value is returned as null but still
            // blocks the call.
            if (Boolean.TRUE.equals(subscriberId.first)) {
                String value = subscriberId.second instanceof String ? (String) subscriberId.second : null;
                invocation.setShouldBlock(true);
                invocation.setResult(value);
            } else {
                // On a miss nothing is set, so the real API result stands; it is only logged here.
                AopLogger.log(TAG, "[real call] " + stackMsg);
            }
        }

        @Override
        public void onAfterCall(Invocation invocation) {
            if (invocation == null) {
                return;
            }
            if (AppContext.isDebug()) {
                // Debug builds only; the new Throwable records the stack at the point onAfterCall
                // runs.
                Logger.e("TaurusHome", TAG, "invoke getSubscriberId result = " + (invocation.getResult() == null ? "" : invocation.getResult().toString())
                        + " isBlock = " + invocation.shouldBlock() + " " + CommonUtils.getStackMsg(new Throwable()));
            }
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * DeviceId 即 IMEI
     */
    public static class DeviceIdHook implements InvocationHook {

        private boolean matchesBlockedClass(String proxyName) {
            return proxyName.contains(CLIENT_ID_INIT_CLASS)
                    || proxyName.contains(SECURITY_DEVICE_INFO_CLASS)
                    || proxyName.contains(INSIDE_DEVICE_INFO_CLASS)
                    || proxyName.contains(MSP_DEVICE_INFO_CLASS)
                    || proxyName.contains(MOTU_DEVICE_UTILS_CLASS)
                    || proxyName.contains(AUDID_DEVICE_INFO2_CLASS)
                    || proxyName.contains(MTOP_PHONE_INFO_CLASS)
                    || proxyName.contains(UT_TRANSFER_LOG_METHOD);
        }

        @Override
        public boolean shouldHook(Invocation invocation) {
            if (null == invocation) {
                return false;
            }

            // When the global switch is off, this hook does not apply at all: no caller blocking
            // and no caching.
            boolean globalSwitch = AopSwitch.isGlobalSwitchOn();

            boolean targetApi = globalSwitch && invocation.thiz instanceof TelephonyManager && null != invocation.getProxyName() && invocation.getProxyName().contains("getDeviceId");

            return targetApi;
        }

        @Override
        public void onBeforeCall(Invocation invocation) {
            String methodInfo = invocation.methodInfo;
            String stackMsg = CommonUtils.getStackMsg(new RuntimeException(methodInfo));
            boolean matchBlockedClass = matchesBlockedClass(stackMsg);
            //首先判断调用堆栈是否来自需拦截的调用方
            if (matchBlockedClass) {
                if (AppContext.isDebug()) {
                    AopLogger.log(TAG, "[block call]getDeviceId: " + stackMsg);
                }
                invocation.setShouldBlock(true);
                invocation.setResult(null);
                return;
            }

            Pair<Boolean, ?> deviceId;
            // The flag picks the disk-backed or the memory-only entry under the same key.
            // onAfterCall uses the same flag to write, so if the flag changes between a write and
            // a read, the value sits in the other store and the read misses.
            if (AopSwitch.isDiskCacheEnabled()) {
                deviceId = DeviceIdCache.getDeviceId();
            } else {
                deviceId = DeviceIdCache.getDeviceIdObject();
            }
            if (Boolean.TRUE.equals(deviceId.first)) {
                Object value = null;
                if (deviceId.second instanceof String) {
                    value = deviceId.second;
                }
                invocation.setShouldBlock(true);
                invocation.setResult(value);
            } else {
                AopLogger.log(TAG, "[real call] " + stackMsg);
            }
        }

        @Override
        public void onAfterCall(Invocation invocation) {
            if (invocation == null) {
                return;
            }
            if (AppContext.isDebug()) {
                AopLogger.log(TAG, "invoke getDeviceId result = " + (invocation.getResult() == null ? "" : invocation.getResult().toString())
                        + " isBlock = " + invocation.shouldBlock() + " " + CommonUtils.getStackMsg(new Throwable()));
            }

            // Only unblocked calls carry a real API result. Blocked ones came from the cache or
            // were refused with null, and writing them back would overwrite the cache.
            if (!invocation.shouldBlock()) {
                Object result = invocation.getResult();
                // A null result is cached too: on disk it is kept as NULL_VALUE. For example, a
                // device whose getDeviceId returns null is afterwards answered with null from the
                // cache without calling the API again. Results of any other type are not cached.
                if (result instanceof String || result == null) {
                    AopLogger.log(TAG, "[update cache]" + invocation.methodInfo + " value = " + result);
                    if (AopSwitch.isDiskCacheEnabled()) {
                        DeviceIdCache.setDeviceId((String) result);
                    } else {
                        DeviceIdCache.setDeviceIdObject((String) result);
                    }
                }
            }
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * getSimOperatorName
     */
    public static class SimOperatorNameHook implements InvocationHook {
        @Override
        public boolean shouldHook(Invocation invocation) {
            if (null == invocation) {
                return false;
            }

            // Both the logger switch and the SIM cache flag must be on; otherwise the call runs
            // unhooked and nothing is cached.
            boolean taurusSdkCtrl = AopLogger.isEnabled() && AopSwitch.isSimOperatorCacheEnabled();

            // The parentheses matter: "getSimOperatorName()" does not contain "getSimOperator()"
            // because N follows getSimOperator there, so each SIM hook matches only its own
            // method.
            boolean targetApi = taurusSdkCtrl && invocation.thiz instanceof TelephonyManager && null != invocation.getProxyName() && invocation.getProxyName().contains("getSimOperatorName()");

            return targetApi;
        }

        @Override
        public void onBeforeCall(Invocation invocation) {
            // First use of SimOperatorNameCache runs its static initializer, which registers the
            // SIM state receiver that clears this entry. The entry is memory-only, so it starts
            // empty in every process.
            Pair<Boolean, ?> simOperatorName = SimOperatorNameCache.getSimOperatorName();
            if (Boolean.TRUE.equals(simOperatorName.first)) {
                String value = null;
                if (simOperatorName.second instanceof String) {
                    value = (String) simOperatorName.second;
                }
                // Logging failures are swallowed so they cannot stop the cached result from being
                // set.
                try {
                    AopLogger.log(TAG, "getSimOperatorName cache = " + value);
                } catch (Exception e) {
                }
                invocation.setShouldBlock(true);
                invocation.setResult(value);
            }
        }

        @Override
        public void onAfterCall(Invocation invocation) {
            if (invocation == null) {
                return;
            }

            // Real results, null included, stay in memory until the SIM state receiver clears
            // them.
            if (!invocation.shouldBlock()) {
                Object result = invocation.getResult();
                if (result instanceof String || result == null) {
                    try {
                        AopLogger.log(TAG, "getSimOperatorName update cache = " + result);
                    } catch (Exception e) {
                    }
                    SimOperatorNameCache.setSimOperatorName((String)result);
                }
            }
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * getSimOperator
     */
    public static class SimOperatorHook implements InvocationHook {
        @Override
        public boolean shouldHook(Invocation invocation) {
            if (null == invocation) {
                return false;
            }

            boolean taurusSdkCtrl = AopLogger.isEnabled() && AopSwitch.isSimOperatorCacheEnabled();

            // As in SimOperatorNameHook, the trailing parentheses keep this from matching
            // getSimOperatorName().
            boolean targetApi = taurusSdkCtrl && invocation.thiz instanceof TelephonyManager && null != invocation.getProxyName() && invocation.getProxyName().contains("getSimOperator()");

            return targetApi;
        }

        @Override
        public void onBeforeCall(Invocation invocation) {
            // Same flow as the name hook, on a separate memory key that the SIM state receiver
            // also clears.
            Pair<Boolean, ?> simOperator = SimOperatorCache.getSimOperator();
            if (Boolean.TRUE.equals(simOperator.first)) {
                String value = null;
                if (simOperator.second instanceof String) {
                    value = (String) simOperator.second;
                }
                try {
                    AopLogger.log(TAG, "getSimOperator cache = " + value);
                } catch (Exception e) {
                }
                invocation.setShouldBlock(true);
                invocation.setResult(value);
            }
        }

        @Override
        public void onAfterCall(Invocation invocation) {
            if (invocation == null) {
                return;
            }

            if (!invocation.shouldBlock()) {
                Object result = invocation.getResult();
                if (result instanceof String || result == null) {
                    try {
                        AopLogger.log(TAG, "getSimOperator update cache = " + result);
                    } catch (Exception e) {
                    }
                    SimOperatorCache.setSimOperator((String)result);
                }
            }
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

}
