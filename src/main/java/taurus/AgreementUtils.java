/*
 * Keeps whether the user has accepted the user agreement and privacy policy. The launch flow asks it
 * before starting anything that needs consent; accepting stores the choice and sends the
 * "com.alibaba.taurus.user.agreement.done" local broadcast that PrivacyAgreedProcessor waits for.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AgreementUtils {
    public static final String ACTION_AGREEMENT_DONE = "com.alibaba.taurus.user.agreement.done";
    private static final String PREFS = "taurus_user_agreement";
    private static final String KEY_AGREED = "is_agreed";

    public static boolean isAgreed(Context context) {
        return context != null
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_AGREEMENT_DONE));
    }
}
