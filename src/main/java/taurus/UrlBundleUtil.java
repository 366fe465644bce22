/*
 * Conversion helpers for passing JSON parameters onward: they append them as URL query parameters,
 * copy them into an Android Bundle by value type, and find the Activity behind a wrapped Context.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class UrlBundleUtil {

    public static String appendParams(String view, JSONObject params) {
        // A null or empty URL, or a null params object, is returned unchanged.
        if (TextUtils.isEmpty(view)) {
            return view;
        }
        if (params == null) {
            return view;
        }
        Uri.Builder builder = Uri.parse(view).buildUpon();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Entries with an empty key or a null value are skipped; other values go in through
            // String.valueOf, so "page?a=1" with {b:2} becomes "page?a=1&b=2", with the builder
            // handling encoding.
            if (null != entry && !TextUtils.isEmpty(entry.getKey())) {
                if (entry.getValue() == null) {
                    continue;
                }
                Object value = entry.getValue();
                builder.appendQueryParameter(entry.getKey(), String.valueOf(value));
            }
        }

        return builder.build()
                .toString();
    }

    public static Bundle toBundle(Bundle bundle, JSONObject params) {
        // Values are written into the given bundle, or into a new one if it is null, so existing
        // keys with the same name are overwritten.
        Bundle exParams = bundle;
        if (bundle == null) {
            exParams = new Bundle();
        }

        if (params != null) {
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                Object value = params.get(key);
                // Each value goes through the first matching type; anything else that is
                // Serializable goes through putSerializable, and values that match none of these,
                // including nulls, are skipped.
                if (value instanceof Boolean) {
                    exParams.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    exParams.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    exParams.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    exParams.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    exParams.putString(key, (String) value);
                } else if (value instanceof Serializable) {
                    exParams.putSerializable(key, (Serializable) value);
                }
            }
        }
        return exParams;
    }

    // Returns the wrapped Activity if there is one, otherwise the given context unchanged.
    public static Context unwrapActivity(Context context) {
        // Follows getBaseContext through the wrapper chain and stops at the first context that is
        // not a ContextWrapper.
        for (Context current = context; current instanceof ContextWrapper;
             current = ((ContextWrapper) current).getBaseContext()) {
            if (current instanceof Activity) {
                return current;
            }
        }
        return context;
    }

    private UrlBundleUtil() {
    }
}
