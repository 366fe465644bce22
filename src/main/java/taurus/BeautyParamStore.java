/*
 * Saves and loads beauty option values in SharedPreferences, using one private file per provider
 * id taken from the AvatarService bean and one key per option derived from its name. Values are
 * stored according to the option's declared type, which is String, int or float. A null value
 * deletes the key.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.mozisdk.utils.DDLog;

public class BeautyParamStore {
    private static final String PREFS_NAME = "com.alibaba.android.rimet.conf_beauty";
    private static final String PARAM_KEY_PREFIX = "race_param_key";
    private static final String LOG_TAG = "MoziRaceSave";

    private static String getParamKey(BeautifyOption option) {
        // An option whose name() is X is stored under the key "race_param_key_X".
        return PARAM_KEY_PREFIX + "_" + option.name();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Each provider id gets its own preferences file, so settings for different providers are
        // kept apart.
        return context.getSharedPreferences(PREFS_NAME+"_"+BeanContext.get(AvatarService.class).getProviderId(), Context.MODE_PRIVATE);
    }

    public static void saveParam(Context context, BeautifyOption option, Object val) {

        SharedPreferences preferences;
        preferences = getSharedPreferences(context);
        if (preferences != null) {
            try {
                // Removing the key makes the next load fall back to the option's default value.
                if (null == val) {
                    preferences.edit().remove(getParamKey(option)).apply();

                } else {
                    // Options whose value type is not String, int or float are not written.
                    if(option.valueType() == String.class){
                        preferences.edit().putString(getParamKey(option), (String) val).apply();
                    }else if(option.valueType() == int.class){
                        preferences.edit().putInt(getParamKey(option), (Integer) val).apply();
                    }else if(option.valueType() == float.class){
                        preferences.edit().putFloat(getParamKey(option), (Float) val).apply();
                    }
                }

            } catch (Throwable e) {
                // A value whose class does not match the declared type throws ClassCastException,
                // which is caught and logged, and nothing is written.
                DDLog.c(LOG_TAG,"saveUserSelectVbImage Throwable : " + e);
            }
        }
    }

    public static Object loadParam(Context context, BeautifyOption option) {

        SharedPreferences preferences;
        preferences = getSharedPreferences(context);
        if (preferences != null) {
            if(option.valueType() == String.class){
                // A missing String key returns null, while a missing int or float key returns the
                // option's defValue cast to Integer or Float.
                return preferences.getString(getParamKey(option), null);

            }else if(option.valueType() == int.class){
                return preferences.getInt(getParamKey(option), (Integer) option.defValue());

            }else if(option.valueType() == float.class){
                return preferences.getFloat(getParamKey(option), (Float) option.defValue());
            }

        }

        // Null is also returned for options whose type is none of the three.
        return null;
    }


}
