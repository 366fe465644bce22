/*
 * Null-safe readers of Intent extras: each returns the extra under the key, or the default when the
 * intent is null, has no such extra, or the extras cannot be read (a bad parcel from another app).
 */
package taurus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public final class IntentExtras {

    private IntentExtras() {
    }

    public static Bundle toBundle(Intent intent) {
        try {
            return intent == null ? null : intent.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getString(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        return getString(intent, key);
    }

    public static boolean getBoolean(Intent intent, String key, boolean def) {
        try {
            return intent == null ? def : intent.getBooleanExtra(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean def) {
        return getBoolean(intent, key, def);
    }

    public static int getIntExtra(Intent intent, String key, int def) {
        try {
            return intent == null ? def : intent.getIntExtra(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static long getLong(Intent intent, String key, long def) {
        try {
            return intent == null ? def : intent.getLongExtra(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static Serializable getSerializable(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getSerializableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        return getSerializable(intent, key);
    }

    public static Parcelable getParcelable(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getParcelableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableList(Intent intent, String key) {
        try {
            return intent == null ? null : intent.<T>getParcelableArrayListExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
