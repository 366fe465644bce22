/*
 * Wraps an item's data JSON object.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class ItemData {
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
        // Null is replaced by an empty object, so after setData or parse, getData never returns
        // null.
        if (this.data == null) {
            this.data = new JSONObject();
        }
    }

    public static ItemData parse(JSONObject jo) {
        ItemData e = new ItemData();
        e.setData(jo);
        return e;
    }

}
