/*
 * Decides whether a telephony permission check should run. A stored preference flag forces it on;
 * otherwise it is needed only when the floating-window permission check returns false.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;

public class TelePermissionCheckUtil {

    protected static final String TAG = "TelePermissionCheckUtil";

    /**
     * 读取权限检查白名单开关
     */
    protected static boolean isInWhiteList(Context context) {
        if (context == null) {
            return false;
        }
        // The flag defaults to false when it was never written, and its value is logged on every
        // read.
        boolean enableCheckPermission = PreferenceStore.getBoolean(context, "permission_check_list", false);
            Logger3.i("tele_conf", TAG, "White list " + enableCheckPermission);
            return enableCheckPermission;
    }

    public static boolean isTelePermissionCheckNeeded(Context context) {
        if (isInWhiteList(context)) {
            return true;
        } else {
            return !FloatWindowUtil.checkFloatPermission();
        }
    }
}
