/*
 * Divider line whose bind reads only the nested style object into a DividerStyle and leaves the
 * data unset.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class DividerElement extends LineInfo<DividerData, DividerStyle>{

	public DividerElement(int type) {
		super(type);
	}

	@Override
	public void bind(JSONObject json, RichTextContext context) {
		setStyle(DividerStyle.fromJson(json.getJSONObject("style")));
	}
}
