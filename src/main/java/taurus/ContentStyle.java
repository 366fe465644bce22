/*
 * Keeps the raw style JSON alongside a parsed margin, with 5 passed as its fallback.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class ContentStyle {
	private float margin;
	private JSONObject rawJson;

	public JSONObject getRawJson() {
		return rawJson;
	}

	public void setRawJson(JSONObject rawJson) {
		this.rawJson = rawJson;
		// A null input is replaced by an empty object, so getRawJson does not return null once
		// this setter has run.
		if(this.rawJson == null){
			this.rawJson = new JSONObject();
		}
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public float getMargin() {
		return margin;
	}

	public static ContentStyle fromJson(JSONObject json) {
		ContentStyle style = new ContentStyle();
		style.setRawJson(json);
		style.setMargin(JsonUtils4.getOrDefault(json,"margin", 5f));
		return style;
	}
}
