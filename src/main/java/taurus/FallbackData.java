/*
 * Carries the fallbackText string of a line; fromJson reads it from the top-level object and
 * leaves it null when the object itself is null.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class FallbackData {
	private String fallbackText;

	public void setFallbackText(String fallbackText) {
		this.fallbackText = fallbackText;
	}

	public String getFallbackText() {
		return fallbackText;
	}
	
	public static FallbackData fromJson(JSONObject json) {
		FallbackData data = new FallbackData();
		if (json != null) {
			data.setFallbackText(json.getString("fallbackText"));
		}
		return data;
	}
}
