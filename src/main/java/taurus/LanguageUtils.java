/*
 * The language a page is shown in: the language of the context's configuration (the app's
 * language once LanguageManager has wrapped the context), e.g. "zh" or "en".
 */
package taurus;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    public static String getLanguage(Context context) {
        if (context == null || context.getResources().getConfiguration().getLocales().isEmpty()) {
            return Locale.getDefault().getLanguage();
        }
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
