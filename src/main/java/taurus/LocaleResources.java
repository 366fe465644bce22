/*
 * The app's resources as they read in another locale (for example the app name in English while the
 * app runs in Chinese), from a configuration context of that locale; null when none can be made.
 */
package taurus;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleResources {

    public static Resources getResources(Context context, Locale locale) {
        if (context == null || locale == null) {
            return null;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context localized = context.createConfigurationContext(configuration);
        return localized == null ? null : localized.getResources();
    }
}
