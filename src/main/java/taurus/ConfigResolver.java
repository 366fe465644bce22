/*
 * Reads the app's built-in (flavor) configuration, which ships as string, bool and integer
 * resources: a string value by resource id, booleans and longs parsed from it with the caller's
 * default when the value is missing or not parseable, and "@string/name" references resolved to
 * the value they name.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class ConfigResolver {
    private static final String STRING_REF = "@string/";

    private static Context context() {
        return AppContext2.getContext();
    }

    /** The string value of the resource, or "" when there is none. */
    public static String getString(int resId) {
        Context ctx = context();
        if (ctx == null || resId == 0) {
            return "";
        }
        try {
            String value = ctx.getResources().getString(resId);
            return value == null ? "" : value.trim();
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static String getStringById(int resId) {
        return getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static String resolve(int resId) {
        return getString(resId);
    }

    public static String resolveString(int resId) {
        return getString(resId);
    }

    /** A value that refers to a string resource ("@string/name") becomes that resource's value. */
    public static String resolve(String value) {
        Context ctx = context();
        if (value == null || ctx == null || !value.startsWith(STRING_REF)) {
            return value;
        }
        int id = ctx.getResources().getIdentifier(value.substring(STRING_REF.length()), "string", ctx.getPackageName());
        return id == 0 ? value : getString(id);
    }

    public static boolean getBoolean(int resId, boolean defaultValue) {
        String value = getString(resId);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static boolean getBooleanById(int resId, boolean defaultValue) {
        return getBoolean(resId, defaultValue);
    }

    public static boolean isEnabled(int resId, boolean defaultValue) {
        return getBoolean(resId, defaultValue);
    }

    public static boolean resolve(int resId, boolean defaultValue) {
        return getBoolean(resId, defaultValue);
    }

    /** A bool resource (R.bool), or the default when it is missing. */
    public static boolean resolveBoolean(int boolResId, boolean defaultValue) {
        Context ctx = context();
        if (ctx == null || boolResId == 0) {
            return defaultValue;
        }
        try {
            return ctx.getResources().getBoolean(boolResId);
        } catch (Resources.NotFoundException e) {
            return getBoolean(boolResId, defaultValue);
        }
    }

    public static long getLong(int resId, long defaultValue) {
        String value = getString(resId);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long resolveLong(int resId, long defaultValue) {
        return getLong(resId, defaultValue);
    }
}
