/*
 * Line made of a prefix string and nested child lines; bind fills the data, and toTextElement
 * turns the prefix alone into a rich text element with a single item.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PrefixedContentElement extends LineInfo<PrefixedContentData, ContentStyle>{

	public PrefixedContentElement(int type) {
		super(type);
	}

	public static RichTextElement toTextElement(PrefixedContentElement prefixedContentElement) {
		// Builds one text item whose text is the prefix and whose style is the element's raw style
		// JSON; the children are not carried over.
		RichTextElement richText = new RichTextElement(1);
		RichItem richItem = new RichItem();
		JSONObject item = new JSONObject();
		item.put("text", prefixedContentElement.getData().getPrefix());
		ItemData itemData = new ItemData();
		itemData.setData(item);
		richItem.setType("text");
		ItemStyle itemStyle = new ItemStyle();
		// getStyle() must already hold a ContentStyle here, because bind below does not set one.
		itemStyle.setStyle(prefixedContentElement.getStyle().getRawJson());
		richItem.setStyle(itemStyle);
		richItem.setData(itemData);
		TextBlockData textBlockData = new TextBlockData();
		textBlockData.addItem(richItem);
		richText.setData(textBlockData);
		return richText;
	}
	
	@Override
	public void bind(JSONObject json, RichTextContext context) {
		PrefixedContentData data = new PrefixedContentData();
		data.setPrefix(JsonUtils4.getOrDefault(json, "prefix", (String) null));
		JSONArray jsonArray = JsonUtils4.getOrDefault(json,"content", (JSONArray) null);
		// Without a content array the children stay null, so callers of getChildren must handle
		// null.
		if (jsonArray != null) {
			data.setChildren(RichTextUtils.parseNodeItems(jsonArray, context));
		}
		setData(data);
	}
}
