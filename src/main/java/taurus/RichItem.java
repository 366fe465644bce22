/*
 * One rich text item: a type string plus wrappers around its data and style JSON.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class RichItem {

    private String type;
    private ItemData data;
    private ItemStyle style;

    public ItemData getData() {
        return data;
    }

    public ItemStyle getStyle() {
        return style;
    }

    public void setData(ItemData data) {
        this.data = data;
    }

    public void setStyle(ItemStyle style) {
        this.style = style;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * jo must be non-null. Missing data or style objects become empty JSON objects inside the
     * wrappers, so the wrapped objects are never null.
     */
    public static RichItem parse(JSONObject jo) {
        RichItem i = new RichItem();
        i.setType(jo.getString("type"));
        i.setData(ItemData.parse(jo.getJSONObject("data")));
        i.setStyle(ItemStyle.parse(jo.getJSONObject("style")));
        return i;
    }
}
