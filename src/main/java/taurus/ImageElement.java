/*
 * Image line that binds data from the data object and style from the style object, passing the
 * image delegate's default top and bottom margins as fallbacks for marginTop and marginBottom.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class ImageElement extends LineInfo<ImageData, ImageStyle2>{

	public ImageElement(int type) {
		super(type);
	}
	@Override
	public void bind(JSONObject json, RichTextContext context) {
		setData(ImageData.fromJson(json));
		setStyle(ImageStyle2.fromJson(json,context.getImageDelegate().getRichTextImageDefaultTopMargin(),context.getImageDelegate().getRichTextImageDefaultBottomMargin()));
	}
}
