/*
 * Null-tolerant org.json readers: lookups return a caller default or null instead of throwing,
 * while CheckCondition.DCHECK flags required keys and unexpected errors.
 */
package taurus;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;

public final class JsonUtils2 {
    public static String getString(JSONObject jSONObject, String key) {
        return getStringOrDefault(jSONObject, key, null);
    }

    public static String getStringOrDefault(JSONObject jSONObject, String key, String defaultValue) {
        if (jSONObject == null) {
            return defaultValue;
        }
        try {
            // A null default marks the key as required, so its absence is reported through DCHECK
            // before null is returned.
            if (defaultValue == null) {
                CheckCondition.DCHECK(jSONObject.has(key));
            }
            if (jSONObject.has(key)) {
                return jSONObject.getString(key);
            }
            return defaultValue;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getIntOrDefault(JSONObject jSONObject, String key, int defaultValue) {
        if (jSONObject == null) {
            return defaultValue;
        }
        try {
            if (jSONObject.has(key)) {
                // getInt coerces a numeric string, so "42" yields 42; a non-numeric value throws
                // and defaultValue is returned.
                return jSONObject.getInt(key);
            }
            return defaultValue;
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
            return defaultValue;
        }
    }

    public static JSONObject getJsonObject(JSONObject jSONObject, String key) {
        return getJsonObjectChecked(jSONObject, key, false);
    }

    /**
     * A missing key or a non-object value yields null; required only adds a DCHECK that the key exists.
     */
    public static JSONObject getJsonObjectChecked(JSONObject jSONObject, String key, boolean required) {
        CheckCondition.DCHECK(jSONObject);
        CheckCondition.DCHECK(key);
        try {
            if (required) {
                CheckCondition.DCHECK(jSONObject.has(key));
            }
            return jSONObject.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null, empty and malformed text all give null, so callers cannot tell them apart.
     */
    public static JSONArray parseJsonArray(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public static JSONObject getJsonObjectAt(JSONArray jSONArray, int index) {
        if (jSONArray != null) {
            // optJSONObject gives null for an out-of-range index or a non-object element.
            return jSONArray.optJSONObject(index);
        }
        return null;
    }
}
