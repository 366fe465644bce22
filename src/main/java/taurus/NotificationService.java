/*
 * The notification-permission service of devices with a private (vendor) notification
 * permission: it reports that permission's status and details, grants it, asks the user about it
 * at launch (checkAndShowTips, reporting the status to the callback), shows the same question on
 * demand (showTipsWindow), and shows the push guide text.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.taurus.android.permission.inter.model.PrivatePermissionInfo;

public interface NotificationService {

    void checkAndShowTips(Context context, CheckTipsCallback callback);

    void showTipsWindow(Context context, TipsWindowListener listener);

    void show(Activity activity, String message);

    /** 10 when the private permission applies and notifications may be granted; 0 or -1 when it does not apply. */
    int queryPermissionStatus(Context context);

    PrivatePermissionInfo queryPermissionInfo(Context context);

    void setPermission(Context context, boolean granted);
}
