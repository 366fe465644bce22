/*
 * Intercepts getExternalStorageDirectory. When the current thread's stack contains
 * PersistentConfiguration, the call is blocked with a null result and marked with the utdid_anr
 * extra-info key. Otherwise, while the app is in the background and the cache switch is on, a
 * cached File is returned in place of the real call. After an unblocked real call in the
 * background, the File result refreshes the cache. A marked invocation never refreshes the cache.
 */
package taurus;

import android.util.Log;

import androidx.core.util.Pair;

import com.alibaba.wireless.security.aopsdk.Invocation;
import com.ta.utdid2.core.persistent.PersistentConfiguration;

import java.io.File;
import java.util.Arrays;

/**
 * android.os.Environment.getExternalStorageDirectory 的 AOP hook：
 * - 由 PersistentConfiguration 发起调用时直接阻断并返回 null
 * - 后台时缓存返回值，避免重复 I/O
 */
public class ExternalStorageAopUtil {

    public static final String PRIVACY_CACHE_NAME = "privacy";
    private static final String TAG = "ExternalStorageAopUtil";

    private static final String GET_EXTERNAL_STORAGE_METHOD = "android.os.Environment.getExternalStorageDirectory";
    public static final String UTDID_ANR_KEY = "utdid_anr";


    public static class ExternalStorageHook implements InvocationHook {

        @Override
        public boolean matches(Invocation invocation) {
            if (invocation == null)
                return false;
            // Only proxy names containing the method name followed by "()" match.
            return invocation.getProxyName() != null
                    && invocation.getProxyName().contains(GET_EXTERNAL_STORAGE_METHOD + "()");
        }

        @Override
        public void onBeforeInvoke(Invocation invocation) {
            // Blocking takes priority over caching. The stack check runs first on every matching
            // call, and a hit returns before the background cache is consulted.
            String proxyName = invocation.getProxyName();

            // 调用栈中包含 PersistentConfiguration 时直接阻断并返回 null
            if (proxyName.startsWith(GET_EXTERNAL_STORAGE_METHOD)
                    && String.valueOf(StackTraceFormatter.format(Thread.currentThread().getStackTrace()))
                    .contains(PersistentConfiguration.class.getName())) {
                logInvocation(invocation, proxyName);
                blockWithNull(invocation);
                // The marker lets onAfterInvoke of this same invocation recognise the block from
                // extra info, without inspecting the stack again.
                InvocationExtraInfo.appendExtraInfo(invocation, UTDID_ANR_KEY, true);
                return;
            }
            // 后台优化：缓存返回值，避免重复 I/O
            if (AopDelegate.isAppInBackground() && AopSwitch.isExternalStorageCacheEnabled()) {
                Pair cache = PrivacyCacheKeys.ExternalStorageDirCache.getExternalStorageDirectory();
                // The instanceof check also rejects a null cached value, so a hit without a File
                // falls through to the real call.
                if (Boolean.TRUE.equals(cache.first) && cache.second instanceof File) {
                    File cached = (File) cache.second;
                    try {
                        if (AppEnv.isDebug()) {
                            AopLogger.log(TAG, "[doBeforeInvoke]ExternalStorageDirCache cache = " + cached.getPath());
                        }
                    } catch (Exception e) {

                    }

                    invocation.setShouldBlock(true);
                    invocation.setResult(cached);
                }
            }
        }

        @Override
        public void onAfterInvoke(Invocation invocation) {
            if (invocation == null) {
                return;
            }

            //1、UtDID 主线程ANR的关键字，不缓存
            if (InvocationExtraInfo.hasExtraInfo(invocation, UTDID_ANR_KEY)) {
                // This is checked before any cache logic, so a marked invocation is excluded
                // whatever the background state.
                return;
            }

            //2、后台缓存
            if (AopDelegate.isAppInBackground() && AopSwitch.isExternalStorageCacheEnabled()) {
                // A blocked call carries either null or the cached File, so only results from the
                // real getter are stored.
                if (!invocation.shouldBlock()) {
                    Object result = invocation.getResult();
                    if (result instanceof File) {
                        try {
                            if (AppEnv.isDebug()) {
                                AopLogger.log(TAG, "[doAfterInvoke]doAfterInvoke updateCache = " + ((File) result).getPath());
                            }
                        } catch (Exception e) {

                        }

                        PrivacyCacheKeys.ExternalStorageDirCache.setExternalStorageDirectory((File) result);
                    }
                }
            }
        }


        /**
         * 阻断方法调用并返回 null。
         */
        public static void blockWithNull(Invocation invocation) {
            invocation.setShouldBlock(true);
            invocation.setResult(null);
        }

        @Override
        public boolean isCacheable() {
            return true;
        }

        private static void logInvocation(Invocation invocation, String proxyName) {
            if (AppEnv.isDebug()) {
                Object target = invocation.thiz;
                Object[] args = invocation.args;
                Log.e(TAG, "obj=" + target + ", method=" + proxyName + ", args=" + Arrays.toString(args));
                Log.e(TAG, String.valueOf(StackTraceFormatter.format(Thread.currentThread().getStackTrace())));

            }
        }
    }
}
