/*
 * Calls through the system phone (SystemCallHelper): whether the device takes more than one SIM,
 * the active SIM cards, and dialing a number, on a chosen SIM slot when one is given (slot -1:
 * the system's default).
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class SysCallUtils {

    public static boolean isMultiSimSupported(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return false;
        }
        int count = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? telephony.getActiveModemCount() : telephony.getPhoneCount();
        return count > 1;
    }

    /** The active SIM cards in slot order; empty when the phone state may not be read. */
    @SuppressWarnings("MissingPermission")
    public static List<SimCardInfo> getSimCards(Context context) {
        List<SimCardInfo> cards = new ArrayList<>();
        SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (manager == null) {
            return cards;
        }
        try {
            List<SubscriptionInfo> infos = manager.getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    CharSequence number = info.getNumber();
                    cards.add(new SimCardInfo(info.getSimSlotIndex(), number == null ? "" : number.toString()));
                }
            }
        } catch (SecurityException e) {
            Logger6.log("SysCallUtils", e);
        }
        return cards;
    }

    /** Dials the number with the system phone; a slot >= 0 picks the SIM's phone account when the system lists it. */
    @SuppressWarnings("MissingPermission")
    public static void callNumber(Context context, String number, int slot) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        if (slot >= 0) {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            try {
                List<PhoneAccountHandle> accounts = telecom == null ? null : telecom.getCallCapablePhoneAccounts();
                if (accounts != null && slot < accounts.size()) {
                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(slot));
                }
            } catch (SecurityException e) {
                Logger6.log("SysCallUtils", e);
            }
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
