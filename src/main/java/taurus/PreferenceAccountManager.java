/*
 * The app's AccountManager: every store or database asked for by an AccountConfig is a
 * preferences file named after its namespace and name, per signed-in user when the config is
 * user-scoped (so one account never reads another's data).
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceAccountManager implements AccountManager {

    private final Context context;

    public PreferenceAccountManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private GrayDatabase store(AccountConfig config) {
        StringBuilder name = new StringBuilder("account");
        if (config == null) {
            // No config (UpgradeComponent asks so): the app-wide store.
            return new PreferenceDatabase(context.getSharedPreferences(name.toString(), Context.MODE_PRIVATE));
        }
        if (!TextUtils.isEmpty(config.namespace)) {
            name.append('_').append(config.namespace);
        }
        if (!TextUtils.isEmpty(config.name)) {
            name.append('_').append(config.name);
        }
        if (config.userScoped) {
            name.append('_').append(LoginManager.getInstance().getUserId());
        }
        return new PreferenceDatabase(context.getSharedPreferences(name.toString(), Context.MODE_PRIVATE));
    }

    @Override
    public GrayDatabase getDatabase(AccountConfig config) {
        return store(config);
    }

    @Override
    public GrayDatabase openDatabase(AccountConfig config) {
        return store(config);
    }

    @Override
    public GrayDatabase open(AccountConfig config) {
        return store(config);
    }

    @Override
    public GrayDatabase getStorage(AccountConfig config) {
        return store(config);
    }

    @Override
    public GrayDatabase getPreferenceStore(AccountConfig config) {
        return store(config);
    }

    @Override
    public GrayDatabase getPreferences(AccountConfig config) {
        return store(config);
    }

    private static class PreferenceDatabase implements GrayDatabase {
        private final SharedPreferences prefs;

        PreferenceDatabase(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public String get(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        @Override
        public void put(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        @Override
        public void remove(String key) {
            prefs.edit().remove(key).apply();
        }

        @Override
        public void clear() {
            prefs.edit().clear().apply();
        }
    }
}
