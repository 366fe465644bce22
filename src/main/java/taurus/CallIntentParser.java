/*
 * Reads the own line's number from a phone-state Intent: the Intent names the SIM subscription the
 * call came in on, and the subscription's number is looked up (null without READ_PHONE_STATE, or
 * when the Intent names no subscription or the SIM does not carry its number).
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

public final class CallIntentParser {

    private static final String EXTRA_SUBSCRIPTION = "subscription";

    private CallIntentParser() {
    }

    public static String getNumberFromIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        int subId = intent.getIntExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX,
                intent.getIntExtra(EXTRA_SUBSCRIPTION, SubscriptionManager.INVALID_SUBSCRIPTION_ID));
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            SubscriptionInfo info = manager.getActiveSubscriptionInfo(subId);
            return info != null ? info.getNumber() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
