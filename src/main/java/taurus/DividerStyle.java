/*
 * Holds a divider's four margins, read from JSON with 0 passed as each fallback, and an alpha
 * value.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class DividerStyle {
	private float marginTop;
	private float marginBottom;
	private float marginLeft;
	private float marginRight;
	/**
	 * No setter exists and fromJson does not read it, so every DividerStyle built here reports
	 * 0.5.
	 */
	private float alpha = 0.5f;
	public void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}
	public void setMarginBottom(float marginBottom) {
		this.marginBottom = marginBottom;
	}
	public void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}
	public void setMarginRight(float marginRight) {
		this.marginRight = marginRight;
	}
	public float getMarginTop() {
		return marginTop;
	}
	public float getMarginBottom() {
		return marginBottom;
	}
	public float getMarginLeft() {
		return marginLeft;
	}
	public float getMarginRight() {
		return marginRight;
	}
	/** The divider line's thickness in dp: a 0.5 dp hairline (the style JSON carries no height). */
	public float getHeight() {
		return 0.5f;
	}
	public float getAlpha() {
		return alpha;
	}
	public static DividerStyle fromJson(JSONObject json) {
		DividerStyle style = new DividerStyle();
		// Keys here use the marginTop form, unlike the topMargin keys read by BlockSpacingStyle.
		style.setMarginTop(JsonUtils4.getOrDefault(json,"marginTop", 0f));
		style.setMarginBottom(JsonUtils4.getOrDefault(json,"marginBottom", 0f));
		style.setMarginLeft(JsonUtils4.getOrDefault(json,"marginLeft", 0f));
		style.setMarginRight(JsonUtils4.getOrDefault(json,"marginRight", 0f));
		return style;
	}
}
