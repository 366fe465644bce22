/*
 * Gives subclasses the shared AppPreferencesImpl instance, fetched when each object is
 * constructed.
 */
package taurus;

import com.taobao.application.common.impl.AppPreferencesImpl;

public abstract class BasePreferences {
    protected final AppPreferencesImpl preferences = AppPreferencesImpl.instance();
}
