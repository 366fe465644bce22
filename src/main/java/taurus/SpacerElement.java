/*
 * Spacer line element whose bind step only parses the style object into a SpacerStyle, so the gap
 * is its only setting.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class SpacerElement extends LineInfo<SpacerData, SpacerStyle> {
    public SpacerElement(int type) {
        super(type);
    }

    @Override
    public void bind(JSONObject ele, RichTextContext context) {
        SpacerStyle spacerStyle = SpacerStyle.parse(ele.getJSONObject("style"));
        setStyle(spacerStyle);
    }
}
