/*
 * Three InvocationHook implementations cover the model, serial and release-version getters, and
 * each is gated in matches by its own AopSwitch flag. Before the call, a hook answers from its
 * PrivacyCacheKeys cache when the cache reports a hit, marking the invocation blocked so the real
 * getter is skipped. After an unblocked call, the real result is written back to the cache. The
 * first call therefore fills the cache and later calls are served from it. All three return true
 * from isCacheable.
 */
package taurus;

import android.os.Build;

import androidx.core.util.Pair;

import com.alibaba.wireless.security.aopsdk.Invocation;

/**
 * Build 相关的 AOP hook：getMODEL、getSERIAL、getRELEASE，
 * 封装在独立的 static inner class 中。
 */
public class BuildAopUtil {

    private static final String TAG = "BuildAopUtil";

    /**
     * isModelDiskCacheEnabled chooses between two cache paths. The same switch is read both before
     * and after the call, so while it holds, values are read back through the same path that wrote
     * them.
     */
    public static class BuildModelHook implements InvocationHook {

        @Override
        public boolean matches(Invocation pInvocation) {
            // The proxy name is tested by substring, so any proxy name containing this text
            // matches.
            return pInvocation != null
                    && AopSwitch.isModelHookEnabled()
                    && pInvocation.getProxyName() != null
                    && pInvocation.getProxyName().contains("android.os.Build.getMODEL");
        }

        @Override
        public void onBeforeInvoke(Invocation pInvocation) {
            if (AopSwitch.isModelDiskCacheEnabled()) {
                Pair pModel = PrivacyCacheKeys.ModelCache.getModelWithDefault();
                // The Pair's first element is the hit flag and its second is the cached value.
                // Boolean.TRUE.equals treats a null flag as a miss.
                if (Boolean.TRUE.equals(pModel.first)) {
                    // The disk path casts the cached value directly. The memory path below instead
                    // turns any non-String value into a null result.
                    String cached = (String) pModel.second;
                    pInvocation.setShouldBlock(true);
                    pInvocation.setResult(cached);
                }
            } else {
                Pair pModel = PrivacyCacheKeys.ModelCache.getModel();
                if (Boolean.TRUE.equals(pModel.first)) {
                    Object result = pModel.second;
                    String ret = result instanceof String ? (String)result : null;
                    pInvocation.setShouldBlock(true);
                    pInvocation.setResult(ret);
                }
            }
        }

        @Override
        public void onAfterInvoke(Invocation pInvocation) {
            if (pInvocation == null) {
                return;
            }
            // Only real calls update the cache. A blocked call has already returned the cached
            // value, so writing it back is skipped.
            if (!pInvocation.shouldBlock()) {
                Object result = pInvocation.getResult();
                // null passes this check and the (String) cast, so a null model from the real
                // getter is also handed to the cache.
                if (result instanceof String || result == null) {
                    if (AopSwitch.isModelDiskCacheEnabled()) {
                        try {
                            if (AppEnv.isDebug()) {
                                AopLogger.log(TAG, "[doInvokeAfterBuildGetModel]Build.getMODEL"
                                        + " updateDiskCache = " + result);
                            }
                        } catch (Exception e) {

                        }
                        PrivacyCacheKeys.ModelCache.setModelString((String)result);
                    } else {
                        PrivacyCacheKeys.ModelCache.setModel((String)result);
                        try {
                            if (AppEnv.isDebug()) {
                                AopLogger.log(TAG, "[doInvokeAfterBuildGetModel]Build.getMODEL"
                                        + " updateMemCache = " + result);
                            }
                        } catch (Exception e) {

                        }
                    }


                }
            }
        }

        @Override
        public boolean isCacheable() {
            // This value is what dispatchBefore returns to the bridge from callBeforeBridge.
            return true;
        }
    }

    public static class BuildSerialHook implements InvocationHook {

        @Override
        public boolean matches(Invocation pInvocation) {
            return pInvocation != null
                    && AopSwitch.isSerialHookEnabled()
                    && pInvocation.getProxyName() != null
                    && pInvocation.getProxyName().contains("android.os.Build.getSERIAL");
        }

        @Override
        public void onBeforeInvoke(Invocation pInvocation) {
            // On API 29 and above with blocking enabled, the real getter is never reached. The
            // caller receives the literal "unknown", no cache is read, and onAfterInvoke skips the
            // write because the call is blocked.
            if (AopSwitch.isSerialBlockEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pInvocation.setShouldBlock(true);
                pInvocation.setResult("unknown");
                if (AppEnv.isDebug()) {
                    AopLogger.log(TAG, "[block invoke]" + pInvocation.methodInfo);
                }
                return;
            }
            Pair pSerial = PrivacyCacheKeys.SerialCache.getSerial();
            if (Boolean.TRUE.equals(pSerial.first)) {
                if (AppEnv.isDebug()) {
                    AopLogger.log(TAG, "[block invoke]hit cache: " + pInvocation.methodInfo);
                }
                Object result = pSerial.second;
                String ret = result instanceof String ? (String) result : null;
                pInvocation.setShouldBlock(true);
                pInvocation.setResult(ret);
            } else {
                if (AppEnv.isDebug()) {
                    AopLogger.log(TAG, "[real call]" + pInvocation.methodInfo);
                }
            }
        }

        @Override
        public void onAfterInvoke(Invocation pInvocation) {
            if (pInvocation == null) {
                return;
            }
            // Unlike model and release, a null serial is not stored here; only String results
            // update the cache.
            if (!pInvocation.shouldBlock()) {
                Object result = pInvocation.getResult();
                if (result instanceof String) {
                    if (AppEnv.isDebug()) {
                        AopLogger.log(TAG, "[update cache]" + pInvocation.methodInfo);
                    }
                    PrivacyCacheKeys.SerialCache.setSerial((String) result);
                }
            }
        }

        @Override
        public boolean isCacheable() {
            return true;
        }
    }

    /**
     * android.os.Build$VERSION.getRELEASE 拦截，命中缓存时直接返回缓存值，
     * 否则在调用后更新缓存。
     */
    public static class BuildReleaseHook implements InvocationHook {

        @Override
        public boolean matches(Invocation pInvocation) {
            return pInvocation != null
                    && AopSwitch.isReleaseHookEnabled()
                    && pInvocation.getProxyName() != null
                    && pInvocation.getProxyName().contains("android.os.Build$VERSION.getRELEASE");
        }

        @Override
        public void onBeforeInvoke(Invocation pInvocation) {
            // No switch selects a cache path here, and a hit always short-circuits the real
            // getter.
            Pair pRelease = PrivacyCacheKeys.ReleaseVersionCache.getReleaseVersion();
            if (Boolean.TRUE.equals(pRelease.first)) {
                Object result = pRelease.second;
                String cached = result instanceof String ? (String) result : null;
                pInvocation.setShouldBlock(true);
                pInvocation.setResult(cached);
            }
        }

        @Override
        public void onAfterInvoke(Invocation pInvocation) {
            if (pInvocation == null) {
                return;
            }
            if (!pInvocation.shouldBlock()) {
                Object result = pInvocation.getResult();
                if (result instanceof String || result == null) {
                    try {
                        if (AppEnv.isDebug()) {
                            AopLogger.log(TAG, "[doInvokeAfterBuildGetRelease]Build$VERSION.getRELEASE"
                                    + " updateCache = " + result);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    PrivacyCacheKeys.ReleaseVersionCache.setReleaseVersion((String) result);
                }
            }
        }

        @Override
        public boolean isCacheable() {
            return true;
        }
    }
}
