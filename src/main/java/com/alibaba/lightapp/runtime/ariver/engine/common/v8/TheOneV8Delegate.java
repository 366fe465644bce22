/*
 * Serves as the JS engine's Delegate for the Ariver runtime. It reads the context and config from
 * RVProxy services, wraps ProcessLock for cross-process locking, and sends logging to RVLogger
 * under a prefixed tag. getWebViewCoreSoPath picks either the launcher's global library path or
 * the MiniAppUtil local path, and on every call it runs staticCheckSoPathStatus. That check sends
 * RuntimeStatistics two codes, one for how the two paths relate and one for which library files
 * exist, but only when its own switch is on. The two switches are independent, so reporting
 * happens whether or not the global path is chosen.
 */
package com.alibaba.lightapp.runtime.ariver.engine.common.v8;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alipay.mobile.jsengine.Delegate;
import com.alipay.mobile.jsengine.LogData;

import taurus.StringUtils2;

public class TheOneV8Delegate extends Delegate {

    private static final String TAG = "Ariver:TheOneV8Delegate";

    /**
     * js引擎状态--both no path
     */
    private static final String JS_ENGINE_SO_PATH_STATUS_NONE = "4";

    /**
     * js引擎状态--both equal
     */
    private static final String JS_ENGINE_SO_PATH_STATUS_ALL_EQUAL = "0";

    /**
     * js引擎状态--both not equal
     */
    private static final String JS_ENGINE_SO_PATH_STATUS_ALL_NOT_EQUAL = "1";

    /**
     * js引擎状态--global only
     */
    private static final String JS_ENGINE_SO_PATH_STATUS_GLOBAL = "2";

    /**
     * js引擎状态--local only
     */
    private static final String JS_ENGINE_SO_PATH_STATUS_LOCAL = "3";

    /**
     * js引擎路径文件存在状态--both exist
     */
    private static final String JS_ENGINE_SO_PATH_EXIST_EQUAL = "0";

    /**
     * js引擎路径文件存在状态--both no
     */
    private static final String JS_ENGINE_SO_PATH_EXIST_NONE = "1";

    /**
     * js引擎路径文件存在状态--global yes, local no
     */
    private static final String JS_ENGINE_SO_PATH_EXIST_GLOBAL = "2";

    /**
     * js引擎路径文件存在状态--local yes, global no
     */
    private static final String JS_ENGINE_SO_PATH_EXIST_LOCAL = "3";

    /**
     * The check appends this file name to a path only when the path does not already contain it
     * anywhere, since it uses contains rather than a suffix test.
     */
    private static final String LIBWEBVIEWUC_SO_64 = "libwebviewuc_64.so";

    @Override
    public Context getContext() {
        RVEnvironmentService env = RVProxy.get(RVEnvironmentService.class);
        // Returns the application-wide context obtained through the environment service, not any
        // activity context.
        return env.getApplicationContext();
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        RVConfigService cs = RVProxy.get(RVConfigService.class);
        // The default value is passed straight through to the config service.
        return cs.getConfig(key, defaultValue);
    }

    @Override
    public void unzipWebViewCoreSo() {
        //empty
    }

    @Override
    public String getWebViewCoreSoPath() {
        String ucSoPathGlobal = TheOneLauncher.getInstance().getUCSoAbsPath();
        RVLogger.d(TAG, "getWebViewCoreSoPath global path: " + ucSoPathGlobal);

        String ucSoPathLocal = MiniAppUtil.getUCSoPath();
        RVLogger.d(TAG, "getWebViewCoreSoPath local path: " + ucSoPathLocal);

        // 开关打开且全局路径非空时使用全局路径, 否则使用本地路径
        String useSoPath = ucSoPathLocal;
        // Example: with the switch off, the local path is used even if the global one is set; with
        // it on but the global path empty, the local path is still used.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_511x_global_js_engine_path_android") && !TextUtils.isEmpty(ucSoPathGlobal)) {
            useSoPath = ucSoPathGlobal;
        }
        // 无论是否使用ucSoPathGlobal, 均进行路径静态比较
        staticCheckSoPathStatus(ucSoPathGlobal, ucSoPathLocal);
        // The chosen path is returned unchanged, because the check only reassigns its own
        // parameter copies when appending the file name.
        return useSoPath;
    }

    @Override
    public Object takeProcessLock(String name) {
        ProcessLock lock = new ProcessLock(name);
        // Every call builds a new ProcessLock on the given name and hands the tryLock result back
        // to the engine as an opaque token.
        return lock.tryLock();
    }

    @Override
    public void releaseProcessLock(Object object) {
        // Only a ProcessLock instance is unlocked; null or any other object is ignored silently.
        if(object instanceof ProcessLock){
            ProcessLock pk = (ProcessLock) object;
            pk.unlock();
        }
    }

    @Override
    public void log(LogData data) {
        if (data == null) {
            RVLogger.e(TAG, "log data is null");
            return;
        }

        // A missing data object or parameter map is logged as an error, but a missing or empty
        // message below is dropped without any log.
        if (data.getParam2Map() == null) {
            RVLogger.e(TAG, "err msg is null");
            return;
        }

        String message = (String) data.getParam2Map().get("message");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        RVLogger.e(TAG, message);
    }

    @Override
    public void d(String tag, String msg) {
        // The tag is prefixed with this class's tag and an underscore, so "init" becomes
        // "Ariver:TheOneV8Delegate_init"; w and e below build it the same way.
        RVLogger.d(StringUtils2.concat(new String[]{TAG, "_", tag}), msg);
    }

    @Override
    public void w(String tag, String msg) {
        RVLogger.w(StringUtils2.concat(new String[]{TAG, "_", tag}), msg);
    }

    @Override
    public void e(String tag, String msg) {
        RVLogger.e(StringUtils2.concat(new String[]{TAG, "_", tag}), msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        RVLogger.e(StringUtils2.concat(new String[]{TAG, "_", tag}), msg, tr);
    }

    /**************************      private method      **************************/
    private void staticCheckSoPathStatus(String ucPathGlobal, String ucPathLocal) {
        // 上报开关
        if (!RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_511x_global_engine_path_upload_android")) {
            // With the upload switch off, nothing is reported whatever the paths are.
            RVLogger.d(TAG, "staticCheckSoPathStatus switch off");
            return;
        }

        // 两处路径都没有
        if (TextUtils.isEmpty(ucPathGlobal) && TextUtils.isEmpty(ucPathLocal)) {
            RVLogger.d(TAG, "staticCheckSoPathStatus no path");
            // When both paths are empty, the path status "4" and existence "1" are sent without
            // any file checks.
            RuntimeStatistics.commitJSEngineSoPathStatus(JS_ENGINE_SO_PATH_STATUS_NONE, JS_ENGINE_SO_PATH_EXIST_NONE);
            return;
        }

        // 至少一处有路径
        // 如果两处都不为空, 看地址是否相等, 并看文件存在情况
        if (!TextUtils.isEmpty(ucPathGlobal) && !TextUtils.isEmpty(ucPathLocal)) {
            // Example: "/data/uc" becomes "/data/uc/libwebviewuc_64.so", and a path already naming
            // the file is kept as is.
            if (!ucPathGlobal.contains(LIBWEBVIEWUC_SO_64)) {
                ucPathGlobal = ucPathGlobal + "/" + LIBWEBVIEWUC_SO_64;
            }
            if (!ucPathLocal.contains(LIBWEBVIEWUC_SO_64)) {
                ucPathLocal = ucPathLocal + "/" + LIBWEBVIEWUC_SO_64;
            }
            try {
                boolean globalFileExist = FileUtil.exists(ucPathGlobal);
                boolean localFileExist = FileUtil.exists(ucPathLocal);
                // Equality is compared after appending, so "/a" and "/a/libwebviewuc_64.so" count
                // as equal.
                boolean isEqual = TextUtils.equals(ucPathGlobal, ucPathLocal);
                RVLogger.d(TAG, "staticCheckSoPathStatus is equal : " + isEqual + " globalUcPath: " + ucPathGlobal + " globalFileExist:" + globalFileExist + " localUcPath: " + ucPathLocal + " localFileExist:" + localFileExist);
                String statusCode;
                // 默认均不存在
                statusCode = JS_ENGINE_SO_PATH_EXIST_NONE;
                // Both files present gives "0", only global gives "2", only local gives "3", and
                // neither keeps the default "1".
                if (globalFileExist && localFileExist) {
                    // 均存在
                    statusCode = JS_ENGINE_SO_PATH_EXIST_EQUAL;
                } else if (globalFileExist) {
                    // 仅global存在
                    statusCode = JS_ENGINE_SO_PATH_EXIST_GLOBAL;
                } else if (localFileExist) {
                    // 仅local存在
                    statusCode = JS_ENGINE_SO_PATH_EXIST_LOCAL;
                }
                // The path status is "0" for identical paths and "1" otherwise, sent together with
                // the existence code.
                String jsEngineStatus = isEqual ? JS_ENGINE_SO_PATH_STATUS_ALL_EQUAL : JS_ENGINE_SO_PATH_STATUS_ALL_NOT_EQUAL;
                // 路径是否一致, 两路径文件状态
                RuntimeStatistics.commitJSEngineSoPathStatus(jsEngineStatus, statusCode);
            } catch (Throwable th) {
                // Any throwable from the file checks or the report is logged, and in that case no
                // status is sent for this call.
                RVLogger.e(TAG, "staticCheckSoPathStatus th : " + th.getMessage());
            }
        } else if (TextUtils.isEmpty(ucPathGlobal)) {
            // 仅local有
            try {
                // Only the local path is set here, so the path status is always "3" and the
                // existence code is "3" or "1".
                if (!ucPathLocal.contains(LIBWEBVIEWUC_SO_64)) {
                    ucPathLocal = ucPathLocal + "/" + LIBWEBVIEWUC_SO_64;
                }
                boolean localFileExist = FileUtil.exists(ucPathLocal);
                String statusCode;
                // 默认均不存在
                statusCode = JS_ENGINE_SO_PATH_EXIST_NONE;
                if (localFileExist) {
                    // 仅local存在
                    statusCode = JS_ENGINE_SO_PATH_EXIST_LOCAL;
                }
                String jsEngineStatus = JS_ENGINE_SO_PATH_STATUS_LOCAL;
                RVLogger.d(TAG, "staticCheckSoPathStatus localUcPath: " + ucPathLocal + " localFileExist:" + localFileExist + "staticCheckSoPathStatus is equal : false");
                // 路径状态, 文件存在状态
                RuntimeStatistics.commitJSEngineSoPathStatus(jsEngineStatus, statusCode);
            } catch (Throwable th) {
                RVLogger.e(TAG, "staticCheckSoPathStatus th : " + th.getMessage());
            }
        } else if (TextUtils.isEmpty(ucPathLocal)) {
            // 仅global有
            try {
                // Only the global path is set here, so the path status is always "2" and the
                // existence code is "2" or "1".
                if (!ucPathGlobal.contains(LIBWEBVIEWUC_SO_64)) {
                    ucPathGlobal = ucPathGlobal + "/" + LIBWEBVIEWUC_SO_64;
                }
                boolean globalFileExist = FileUtil.exists(ucPathGlobal);
                String statusCode;
                // 默认均不存在
                statusCode = JS_ENGINE_SO_PATH_EXIST_NONE;
                if (globalFileExist) {
                    // 仅global存在
                    statusCode = JS_ENGINE_SO_PATH_EXIST_GLOBAL;
                }
                String jsEngineStatus = JS_ENGINE_SO_PATH_STATUS_GLOBAL;
                RVLogger.d(TAG, "staticCheckSoPathStatus globalUcPath: " + ucPathGlobal + " globalFileExist:" + globalFileExist + "staticCheckSoPathStatus is equal : false");
                // 路径状态, 文件存在状态
                RuntimeStatistics.commitJSEngineSoPathStatus(jsEngineStatus, statusCode);
            } catch (Throwable th) {
                // As in the other branches, a failure is logged and leaves this call without a
                // report.
                RVLogger.e(TAG, "staticCheckSoPathStatus th : " + th.getMessage());
            }
        }
    }
}
