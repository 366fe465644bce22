/*
 * Holds the spacer gap parsed from a style JSON object.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class SpacerStyle {
    private int gap;

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public static SpacerStyle parse(JSONObject jObject) {
        SpacerStyle s = new SpacerStyle();
        // A null style or a missing key leaves the gap at 0, the same value passed to the helper
        // as its default.
        int gap = 0;
        if (jObject != null && jObject.containsKey("gap")) {
            gap = RichTextUtils.getIntOrDefault(jObject, "gap", 0);
        }
        s.setGap(gap);
        return s;
    }
}
