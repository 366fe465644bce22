/*
 * Lets the flavor configuration switch framework widgets: a widget names a config id (the name of a
 * string or bool resource of the built-in configuration, see ConfigResolver), and a value of
 * "false" hides the widget or refuses its click or long click. A widget without an id, or an id
 * the configuration does not hold, keeps its own behaviour.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class WidgetConfigHelper {

    /** GONE when the id's config is false; otherwise the visibility asked for. */
    public static int resolveVisibility(int visibility, String configId) {
        return isEnabled(AppContext2.getContext(), configId) ? visibility : View.GONE;
    }

    public static boolean isClickEnabled(Context context, String configId) {
        return isEnabled(context, configId);
    }

    public static boolean isLongClickEnabled(Context context, String configId) {
        return isEnabled(context, configId);
    }

    private static boolean isEnabled(Context context, String configId) {
        if (context == null || TextUtils.isEmpty(configId)) {
            return true;
        }
        String pkg = context.getPackageName();
        int boolId = context.getResources().getIdentifier(configId, "bool", pkg);
        if (boolId != 0) {
            return ConfigResolver.resolveBoolean(boolId, true);
        }
        int stringId = context.getResources().getIdentifier(configId, "string", pkg);
        return stringId == 0 || ConfigResolver.getBoolean(stringId, true);
    }
}
