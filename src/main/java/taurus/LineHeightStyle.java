/*
 * Holds one integer line height, parsed from a style JSON object.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class LineHeightStyle {
    private int lineHeight;

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public static LineHeightStyle parse(JSONObject jsonObject) {
        LineHeightStyle s = new LineHeightStyle();
        // 17 is used when the style object is null or lacks the key, and the same value is passed
        // to the helper as its default.
        int lineHeight = 17;
        if (jsonObject != null && jsonObject.containsKey("lineHeight")) {
            lineHeight = RichTextUtils.getIntOrDefault(jsonObject, "lineHeight", 17);
        }
        s.setLineHeight(lineHeight);
        return s;
    }
}
