/*
 * Quote block element. Binding turns the nested data.content array into child lines with
 * RichTextUtils.parseNodeItems, and turns the style into border colour strings.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class QuoteElement extends LineInfo<QuoteData, QuoteStyle> {
    public QuoteElement(int type) {
        super(type);
    }

    @Override
    public void bind(JSONObject eleJson, RichTextContext context) {
        JSONObject dataJson = eleJson.getJSONObject("data");
        // Data is set only when both data and data.content exist, so otherwise getData keeps its
        // earlier value. The style is always parsed, even from a null object.
        if (dataJson != null) {
            JSONArray childrenArray = dataJson.getJSONArray("content");
            if (childrenArray != null) {
                QuoteData quoteData = new QuoteData();
                quoteData.setChildren(RichTextUtils.parseNodeItems(childrenArray, context));
                setData(quoteData);
            }
        }
        QuoteStyle style = QuoteStyle.parse(eleJson.getJSONObject("style"));
        setStyle(style);
    }
}
