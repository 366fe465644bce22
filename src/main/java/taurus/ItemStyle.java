/*
 * Wraps an item's style JSON object.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class ItemStyle {
    private JSONObject style;

    public JSONObject getStyle() {
        return style;
    }

    public void setStyle(JSONObject style) {
        this.style = style;
        // Null is replaced by an empty object, so after setStyle or parse, getStyle never returns
        // null.
        if (this.style == null) {
            this.style = new JSONObject();
        }
    }

    public static ItemStyle parse(JSONObject jo) {
        ItemStyle e = new ItemStyle();
        e.setStyle(jo);
        return e;
    }
}
