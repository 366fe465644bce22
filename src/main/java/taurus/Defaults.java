/*
 * Defaults shared by the request configs: PARAMS_PROVIDER, the parameter provider every
 * RequestConfig factory sets. It adds no headers of its own and merges the extra param into a copy
 * of the base parameters: a Map entry by entry, any other object field by field (through its JSON
 * form).
 */
package taurus;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

public final class Defaults {

    public static final ParamsProvider PARAMS_PROVIDER = new ParamsProvider() {
        @Override
        public Map<String, String> getHeaders() {
            return new HashMap<>();
        }

        @Override
        public Map<String, Object> mergeParams(Map<String, Object> initialParams, Object param) {
            Map<String, Object> merged = new HashMap<>();
            if (initialParams != null) {
                merged.putAll(initialParams);
            }
            if (param instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) param).entrySet()) {
                    merged.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            } else if (param != null) {
                JsonElement tree = new Gson().toJsonTree(param);
                if (tree.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                        JsonElement value = entry.getValue();
                        merged.put(entry.getKey(), value instanceof JsonPrimitive ? value.getAsString() : value.toString());
                    }
                }
            }
            return merged;
        }
    };

    private Defaults() {
    }
}
