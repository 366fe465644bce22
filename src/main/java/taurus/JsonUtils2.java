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
    public static String getString(JSONObject jSONObject, String str) {
        return getStringOrDefault(jSONObject, str, null);
    }

    public static String getStringOrDefault(JSONObject jSONObject, String str, String str2) {
        if (jSONObject == null) {
            return str2;
        }
        try {
            // A null default marks the key as required, so its absence is reported through DCHECK
            // before null is returned.
            if (str2 == null) {
                CheckCondition.DCHECK(jSONObject.has(str));
            }
            if (jSONObject.has(str)) {
                return jSONObject.getString(str);
            }
            return str2;
        } catch (JSONException e) {
            return str2;
        }
    }

    public static int getIntOrDefault(JSONObject jSONObject, String str, int i) {
        if (jSONObject == null) {
            return i;
        }
        try {
            if (jSONObject.has(str)) {
                // getInt coerces a numeric string, so "42" yields 42; a non-numeric value throws
                // and i is returned.
                return jSONObject.getInt(str);
            }
            return i;
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
            return i;
        }
    }

    public static JSONObject getJsonObject(JSONObject jSONObject, String str) {
        return getJsonObjectChecked(jSONObject, str, false);
    }

    /**
     * A missing key or a non-object value yields null; z only adds a DCHECK that the key exists.
     */
    public static JSONObject getJsonObjectChecked(JSONObject jSONObject, String str, boolean z) {
        CheckCondition.DCHECK(jSONObject);
        CheckCondition.DCHECK(str);
        try {
            if (z) {
                CheckCondition.DCHECK(jSONObject.has(str));
            }
            return jSONObject.getJSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null, empty and malformed text all give null, so callers cannot tell them apart.
     */
    public static JSONArray parseJsonArray(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return new JSONArray(str);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public static JSONObject getJsonObjectAt(JSONArray jSONArray, int i) {
        if (jSONArray != null) {
            // optJSONObject gives null for an out-of-range index or a non-object element.
            return jSONArray.optJSONObject(i);
        }
        return null;
    }
}
