/*
 * Forwards ding page navigation and calendar creation to the DingInterface implementation, which
 * is looked up on every call; nothing is checked or transformed here.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.ding.base.interfaces.DingInterface;

public final class DingUtils {
    private DingUtils() {
    }

    private static DingInterface getDingInterface() {
        return DingInterface.getInterfaceImpl();
    }

    public static void navToDingPage(Context context, Bundle dingBundle) {
        getDingInterface().nav2DingPage(context, dingBundle);
    }

    public static void navToDingDetailPage(Activity activity, String dingId) {
        getDingInterface().nav2DingDetailPage(activity, dingId);
    }

    @Deprecated
    public static void createCalendar(RemindRequest request, DataCallback<Void> callback) {
        // Deprecated path that creates the calendar entry directly. Completion, which carries no
        // value, is reported through the Void callback.
        getDingInterface().createCalendarDirectly(request, callback);
    }

}
