/*
 * Null-or-empty checks for fastjson objects and arrays, where a null reference or zero size counts
 * as empty.
 */
package test.tinyapp.alipay.com.testlib.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    private JsonUtil() {
    }

    public static  boolean isEmpty(JSONObject json) {
        return json == null || json.size() <= 0;
    }

    public static boolean isEmpty(JSONArray json) {
        return json == null || json.size() <= 0;
    }
}
