/*
 * Tells whether a mini app may run as a main task: the remote (Lemon) switch named
 * "mini_app_main_task_" followed by the app id must be "true".
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.RuntimeLemonKeys;

public class MainTaskAppHelper {

    public static boolean isAllowMainTask(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        return RuntimeGrayReleaseManager.getInstance()
                .isGrayReleaseEnableByLemon(RuntimeLemonKeys.KEY_ENABLE_MAIN_TASK_PREFIX + appId);
    }
}
