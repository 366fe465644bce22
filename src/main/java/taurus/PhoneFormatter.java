/*
 * Formats a phone number for display the way the phone's dialer does, for the country of the SIM
 * (else of the network, else of the locale); a number that cannot be formatted is shown as given.
 */
package taurus;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class PhoneFormatter {

    public static String format(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, countryIso(context));
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }

    private static String countryIso(Context context) {
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(iso) && telephony != null) {
            iso = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.ROOT);
    }
}
