/*
 * Builds the margins and paddings of a block from a JSON style object, reading each key on its own
 * so that one missing key does not affect the others.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class BlockSpacingStyle {

    public float topMargin;
    public float leftMargin;
    public float bottomMargin;
    public float rightMargin;
    public float topPadding;
    public float leftPadding;
    public float bottomPadding;
    public float rightPadding;

    public static BlockSpacingStyle fromJson(JSONObject json){
        BlockSpacingStyle style = new BlockSpacingStyle();
        // The third argument is the fallback: 8 for the top and bottom margins and for all four
        // paddings, 0 for the left and right margins, so a style with only leftPadding 12 gives
        // paddings of 8, 12, 8, 8.
        style.topMargin = JsonUtils4.getOrDefault(json, "topMargin", 8f);
        style.leftMargin = JsonUtils4.getOrDefault(json, "leftMargin", 0f);
        style.bottomMargin = JsonUtils4.getOrDefault(json, "bottomMargin", 8f);
        style.rightMargin = JsonUtils4.getOrDefault(json, "rightMargin", 0f);
        style.topPadding = JsonUtils4.getOrDefault(json, "topPadding", 8f);
        style.leftPadding = JsonUtils4.getOrDefault(json, "leftPadding", 8f);
        style.bottomPadding = JsonUtils4.getOrDefault(json, "bottomPadding", 8f);
        style.rightPadding = JsonUtils4.getOrDefault(json, "rightPadding", 8f);
        return style;
    }
}
