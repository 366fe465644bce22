/*
 * Reads the app's resources by id from the application context (strings, colours, dimensions),
 * and looks up a resource id by name and type, as a page's icon-font name is resolved.
 */
package taurus;

import android.content.Context;

public class ResourceHelper {

    public static String getString(int resId) {
        return AppContext2.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return AppContext2.getContext().getColor(resId);
    }

    public static float getDimension(int resId) {
        return AppContext2.getContext().getResources().getDimension(resId);
    }

    /** 0 when the context is missing or no resource has that name and type. */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
