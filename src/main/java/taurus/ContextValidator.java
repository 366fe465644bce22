/*
 * Reads the JSON texts an interactive card carries (its extension, its @-id mapping, a card's context)
 * and tells whether a card context can be sent as it is. InteractiveCardApi sends a card request or an
 * interaction through the plain endpoint when its context is valid and through the auth endpoint
 * otherwise. The server's own rule is not in the tree: here a context is valid when it is present and
 * well formed (a JSON object with at least one entry; for card requests, a non-empty context map).
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardDetailReqModel;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContextValidator {

    /** The card's extension as JSON; null when empty or not a JSON object. */
    public static JSONObject parseExtension(String extension) {
        return parseObject(extension);
    }

    /** The card's @-id mapping as JSON; null when empty or not a JSON object. */
    public static JSONObject parseAtIdMapping(String atIdMapping) {
        return parseObject(atIdMapping);
    }

    /** A JSON object of numbers as a map; entries that are not numbers are left out. */
    public static Map<String, Long> parseLongMap(String text) {
        JSONObject object = parseObject(text);
        if (object == null) {
            return null;
        }
        Map<String, Long> result = new HashMap<>();
        for (String key : object.keySet()) {
            Object value = object.get(key);
            if (value instanceof Number) {
                result.put(key, ((Number) value).longValue());
            } else if (value instanceof String) {
                try {
                    result.put(key, Long.parseLong((String) value));
                } catch (NumberFormatException ignored) {
                    // not a number: left out
                }
            }
        }
        return result;
    }

    public static boolean isValid(String context) {
        JSONObject object = parseObject(context);
        return object != null && !object.isEmpty();
    }

    /** True when every card request carries a non-empty context. */
    public static boolean isValid(List requests) {
        if (requests == null || requests.isEmpty()) {
            return false;
        }
        for (Object request : requests) {
            if (!(request instanceof InteractiveCardDetailReqModel)) {
                return false;
            }
            Map<String, String> context = ((InteractiveCardDetailReqModel) request).context;
            if (context == null || context.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSONObject.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
