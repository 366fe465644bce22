/*
 * Holds an image address read from the nested data object, with an optional authMediaId that takes
 * priority when the image is loaded.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class ImageData {
	private String url;
	private String authMediaId;
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		// A non-empty authMediaId wins over url; it is filled only when
		// CompatFlags.isAuthMediaIdEnabled() returned true during fromJson.
		if(!TextUtils.isEmpty(authMediaId)){
			return authMediaId;
		}
		return url;
	}

	public static ImageData fromJson(JSONObject json) {
		ImageData data = new ImageData();
		// Null input or a missing data object both give an ImageData whose getUrl is null, which
		// renderImageLine treats as nothing to draw.
		if (json == null) {
			return data;
		}
		JSONObject jsonObject = json.getJSONObject("data");
		if (jsonObject == null) {
			return data;
		}
		data.setUrl(jsonObject.getString("url"));
		if(CompatFlags.isAuthMediaIdEnabled()){
			data.authMediaId = jsonObject.getString("authMediaId");
		}
		return data;
	}
}
