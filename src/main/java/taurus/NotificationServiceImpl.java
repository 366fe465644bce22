/*
 * The NotificationService of devices with the vendor's private notification permission (an Honor
 * device; PrivatePermissionKitActivator builds it only there). The vendor's permission service is
 * not available to the app here, so the grant that setPermission records (in the
 * private_permission preferences) is the permission's state: queryPermissionStatus reports 10
 * (the permission applies) while it is not granted, 11 once it is, and 0 where the device does not
 * support it. show puts the push guide text in a dialog.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.taurus.android.permission.inter.model.PrivatePermissionInfo;
import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;

public class NotificationServiceImpl extends PermissionServiceBase {

    private static final String PREFS = "private_permission";
    private static final String KEY_GRANTED = "granted";

    static final int STATUS_NOT_SUPPORTED = 0;
    static final int STATUS_GRANTED = 11;
    static final int STATUS_TO_GRANT = 10;

    @Override
    public void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new TaurusDialog.Builder(activity)
                .setTitle(activity.getString(PermissionRes.string.honor_permission_title))
                .setMessage(message)
                .setPositiveButton(activity.getString(PermissionRes.string.honor_permission_sure),
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public int queryPermissionStatus(Context context) {
        if (context == null || !DeviceUtil.isPrivatePermissionSupported()) {
            return STATUS_NOT_SUPPORTED;
        }
        return isGranted(context) ? STATUS_GRANTED : STATUS_TO_GRANT;
    }

    @Override
    public PrivatePermissionInfo queryPermissionInfo(Context context) {
        PrivatePermissionInfo info = new PrivatePermissionInfo();
        info.permissionStatus = queryPermissionStatus(context);
        info.appControlStatus = context != null && isGranted(context) ? 1 : 0;
        return info;
    }

    @Override
    public void setPermission(Context context, boolean granted) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_GRANTED, granted).apply();
        PermissionLog.info("NotificationServiceImpl", "setPermission:" + granted);
    }

    private static boolean isGranted(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GRANTED, false);
    }
}
