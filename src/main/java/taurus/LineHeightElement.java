/*
 * Line element that, when bound, reads only the element's style object into a LineHeightStyle and
 * ignores any data in the JSON.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class LineHeightElement extends LineInfo<EmptyElement, LineHeightStyle> {
    public LineHeightElement(int type) {
        super(type);
    }

    @Override
    public void bind(JSONObject ele, RichTextContext context) {
        LineHeightStyle s = LineHeightStyle.parse(ele.getJSONObject("style"));
        setStyle(s);
    }
}
