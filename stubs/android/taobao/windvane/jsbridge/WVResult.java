/*
 * Stand-in for the maker's WindVane web container: the result a JS bridge call hands back to the
 * page, as JSON.
 */
package android.taobao.windvane.jsbridge;

import com.alibaba.fastjson.JSONObject;

public class WVResult {

    public static final String SUCCESS = "WX_SUCCESS";
    public static final String FAIL = "WX_FAIL";

    private final JSONObject data = new JSONObject();
    private String ret = SUCCESS;

    public void addData(String key, Object value) {
        data.put(key, value);
    }

    public void setResult(String result) {
        ret = result;
    }

    public JSONObject getData() {
        return data;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject(data);
        json.put("ret", ret);
        return json.toJSONString();
    }
}
