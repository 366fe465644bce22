/*
 * Stand-in for the conference media engine's (OWT) store of downloaded configuration, which no
 * registry serves: the media config text, the preferred audio recording option, the static config
 * per business type with its version, and when the media process was last used, all kept in the
 * app's SharedPreferences ("mcs_config"). Before setContext there is nothing to read (null / 0).
 */
package owt.base;

import android.content.Context;
import android.content.SharedPreferences;

public final class McsConfigUtils {
    private static final String PREFS = "mcs_config";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_AUDIO_RECORD_OPTION = "prefer_audio_record_option";
    private static final String KEY_STATIC_CONFIG = "static_config_";
    private static final String KEY_STATIC_VERSION = "static_config_version_";
    private static final String KEY_HISTORY_TIME = "mcs_history_time";

    private static volatile Context sContext;

    private McsConfigUtils() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String read(String key) {
        SharedPreferences prefs = prefs(sContext);
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static void save(String key, String value) {
        SharedPreferences prefs = prefs(sContext);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String readConfig() {
        return read(KEY_CONFIG);
    }

    public static void saveConfig(String config) {
        save(KEY_CONFIG, config);
    }

    public static String readPreferAudioRecordOption() {
        return read(KEY_AUDIO_RECORD_OPTION);
    }

    public static void savePreferAudioRecordOption(String option) {
        save(KEY_AUDIO_RECORD_OPTION, option);
    }

    public static String readStaticConfig(String bizType) {
        return read(KEY_STATIC_CONFIG + bizType);
    }

    public static String readStaticConfigVersion(String bizType) {
        return read(KEY_STATIC_VERSION + bizType);
    }

    public static void saveStaticConfigAndVersion(String config, String version, String bizType) {
        SharedPreferences prefs = prefs(sContext);
        if (prefs != null) {
            prefs.edit().putString(KEY_STATIC_CONFIG + bizType, config)
                    .putString(KEY_STATIC_VERSION + bizType, version).apply();
        }
    }

    public static long readMcsHistoryTime(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? 0 : prefs.getLong(KEY_HISTORY_TIME, 0);
    }

    public static void saveMcsHistoryTime(Context context, long time) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putLong(KEY_HISTORY_TIME, time).apply();
        }
    }
}
