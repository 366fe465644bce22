/*
 * Merges a card's dynamic data into its stored data (CardDataCenter): the result holds the stored
 * keys, with every dynamic key added or replacing the stored value; neither input is changed.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class DynamicDataMerger {

    public static JSONObject merge(JSONObject dynamicData, JSONObject oldData) {
        JSONObject merged = new JSONObject();
        if (oldData != null) {
            merged.putAll(oldData);
        }
        if (dynamicData != null) {
            merged.putAll(dynamicData);
        }
        return merged;
    }
}
