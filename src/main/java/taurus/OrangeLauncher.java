/*
 * Subscribes to the remote "Olympic" namespace and, on each update, pushes the fetched key-values
 * into ConfigHelper and persists them to the "olympic" SharedPreferences, the same file
 * OlympicInitializer loads at startup.
 */
package taurus;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class OrangeLauncher {

    private static final String TAG = "OlympicOrangeLauncher";
    private static final String namespace = "Olympic";

    public void register() {
        AbilityConfig.getInstance().getConfigs(namespace);
        AbilityConfig.getInstance().registerListener(new String[]{namespace}, new ConfigUpdateListener(), true);
    }

    static class ConfigUpdateListener implements ConfigUpdateCallback {

        private ConfigUpdateListener() {

        }

        @Override
        public void onConfigUpdate(String s, Map<String, String> map) {
            Map<String, String> _map = AbilityConfig.getInstance().getConfigs(namespace);
            if (_map != null && _map.size() > 0) {
                applyConfig(_map);
            }
        }

        private void applyConfig(Map<String, String> map) {
            // A failed in-memory update is swallowed so the values are still saved and are picked
            // up by the next startup load.
            try {
                ConfigHelper.update((Map) map);
            } catch (ClassCastException e) {
                LogUtils.logThrowable(e);
            }

            // save
            SharedPreferences preferences = AppContextHolder2.getInstance().getApplication().getSharedPreferences("olympic", 0);
            SharedPreferences.Editor editor = preferences.edit();
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> entry : set) {
                try {
                    editor.putString(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
            // apply writes asynchronously; keys absent from the new map remain in the file.
            editor.apply();
        }
    }

}
