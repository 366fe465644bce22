/*
 * Reads the at-list a reply message carries in its "atListJson" extension: a JSON object whose keys
 * are the mentioned uids and whose values are their display names.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AtListHelper {

    /**
     * Returns the uid-to-name map of the at-list; a null or empty text gives an empty map, and a
     * key that is not a number is skipped.
     */
    public static Map<Long, String> parseAtList(String atListJson) {
        Map<Long, String> atList = new HashMap<>();
        if (TextUtils.isEmpty(atListJson)) {
            return atList;
        }
        JSONObject json = JSON.parseObject(atListJson);
        if (json == null) {
            return atList;
        }
        for (String key : json.keySet()) {
            try {
                atList.put(Long.parseLong(key), json.getString(key));
            } catch (NumberFormatException e) {
                TaurusLogger3.error("AtListHelper", "parseAtList: bad uid " + key);
            }
        }
        return atList;
    }
}
