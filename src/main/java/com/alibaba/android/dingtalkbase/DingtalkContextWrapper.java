/*
 * Wraps a context so that its resources use a given locale or a given night mode, for the
 * app's language and dark-theme settings.
 */
package com.alibaba.android.dingtalkbase;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class DingtalkContextWrapper {

    private DingtalkContextWrapper() {
    }

    /** A context whose resources use the locale; a null locale keeps the context as it is. */
    public static Context wrapLocale(Context base, Locale locale) {
        if (base == null || locale == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /** A context whose resources use the night mode (Configuration.UI_MODE_NIGHT_YES or _NO). */
    public static Context wrapUiMode(Context base, int nightMode) {
        if (base == null) {
            return null;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (nightMode & Configuration.UI_MODE_NIGHT_MASK);
        return base.createConfigurationContext(configuration);
    }
}
