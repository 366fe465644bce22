/*
 * Helpers for views and pages: dp to pixels, screen width, whether an activity is still alive,
 * the network type, toasts, named background tasks and the current organisation's corp id.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class ActivityHelper2 {

    public static int dp2px(Context context, float dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return BackgroundTaskFactory.getScreenWidth(context);
    }

    public static boolean isActivityAlive(Activity activity) {
        return BackgroundTaskFactory.isActivityValid(activity);
    }

    /** "none", "wifi", "2g", "3g", "4g", "5g" or "mobile". */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    public static void showToast(String text) {
        BackgroundTaskFactory.showToast(text);
    }

    public static void showToast(final String text, final int gravity, final int xOffset, final int yOffset,
            final int duration) {
        final Context context = AppContext2.getContext();
        if (context == null || text == null || text.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, duration);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }

    public static BackgroundTaskFactory.Task getExecutor(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task newWorker(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task newTask(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static String getCurrentCorpId() {
        return LoginManager.getInstance().getCorpId();
    }
}
