/*
 * Line whose bind passes the whole line object to FallbackData.fromJson; bind sets no style.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class FallbackElement extends LineInfo<FallbackData, FallbackStyle>{

	public FallbackElement(int type) {
		super(type);
	}

	@Override
	public void bind(JSONObject json, RichTextContext context) {
		setData(FallbackData.fromJson(json));
	}
}
