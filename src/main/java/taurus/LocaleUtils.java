/*
 * Picks the app's primary locale from its resource configuration, using the locale list from API
 * 24 onward and the single locale field before that.
 */
package taurus;

import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getCurrentLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = AppContext2.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AppContext2.getContext().getResources().getConfiguration().locale;
        }
        return locale;
    }

}
