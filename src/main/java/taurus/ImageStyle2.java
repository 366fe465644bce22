/*
 * Parses an image's style object into display fields: align, viewport, dp width and height, and
 * top and bottom margins with caller-supplied fallbacks. For mode 0 or 1 it may first save the raw
 * width and height as the original size, and adjustForMode then rewrites the width, height, align,
 * floating flag and viewport, which decides the render path ImageLineUtils takes. Two remote
 * config flags steer this; one is read once and kept in a static field.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;

public class ImageStyle2 {
	private int marginTop;
	private int marginBottom;
	private String align;
	private String viewport;
	private int width;
	private int height;
	private boolean floating;
	private boolean hasOriginalSize;
	private int originalWidth;
	private int originalHeight;
	/**
	 * Null until the first isCalculationOptEnabled call, then holds that first answer for all
	 * later calls.
	 */
	private static Boolean calculationOptEnabled;

	public void setFloating(boolean floating) {
		this.floating = floating;
	}

	public boolean isFloating() {
		return floating;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getViewport() {
		return viewport;
	}

	public void setViewport(String viewport) {
		this.viewport = viewport;
	}

	public boolean hasOriginalSize() {
		return hasOriginalSize;
	}

	public int getOriginalWidth() {
		return originalWidth;
	}

	public int getOriginalHeight() {
		return originalHeight;
	}

	public static ImageStyle2 fromJson(JSONObject json, int defUp, int defDown) {
		ImageStyle2 style = new ImageStyle2();
		if (json == null) {
			return style;
		}
		JSONObject styleObj = json.getJSONObject("style");
		if (styleObj == null) {
			return style;
		}

		style.setAlign(styleObj.getString("align"));
		style.setViewport(styleObj.getString("viewport"));
		// getIntValue gives 0 for a missing key, which the renderer reads as no size given.
		style.setWidth(styleObj.getIntValue("width"));
		style.setHeight(styleObj.getIntValue("height"));
		style.setMarginTop(RichTextUtils.getIntOrDefault(styleObj, "marginTop", defUp));
		style.setMarginBottom(RichTextUtils.getIntOrDefault(styleObj, "marginBottom",
						defDown));

		// Only modes 0 and 1 change the size; the default -1 and any other value keep the raw
		// values.
		int mode = RichTextUtils.getIntOrDefault(styleObj, "mode", -1);
		switch (mode) {
			case 0:
			case 1:
				// The original size is copied before adjustForMode overwrites the width and
				// height, so resolveImageSize can still get the raw ratio.
				if (isSizeOptEnabled()) {
					style.hasOriginalSize = true;
					style.originalWidth = style.width;
					style.originalHeight = style.height;
				}
				adjustForMode(style, mode);
				break;

		}

		return style;
	}

	private static void adjustForMode(ImageStyle2 style, int mode) {
		// Align is forced to left in both modes, replacing the parsed value.
		style.setAlign("left");
		int maxSize = 0;
		boolean calculationOptEnabled = isCalculationOptEnabled();
		// The threshold is 130 with the calculation flag on, or 120 dp converted to px without it;
		// a side at or above it takes the large-image branch.
		if (calculationOptEnabled) {
			maxSize = 130;
		} else {
			maxSize = ActivityUtils.dpToPx(Doraemon.getContext(), 120f);
		}

		if (style.getWidth() >= maxSize || style.getHeight() >= maxSize) {
			if (mode == 1) {
				if (calculationOptEnabled) {
					maxSize = 78;
				} else {
					maxSize = ActivityUtils.dpToPx(Doraemon.getContext(), 72f);
				}

				// Mode 1 example with the flag on: width 100 and height 200 pass the 130 threshold
				// by height, and 100 >= 78 sets width 236 and height 0; width 50 would instead
				// give pxToDp of 150.
				if (style.getWidth() >= maxSize) {
					style.setWidth(236);
					style.setHeight(0);
				} else {
					int iconSize = 3 * style.getWidth();
					int dpSize = ActivityUtils.pxToDp(Doraemon.getContext(), iconSize);
					style.setWidth(dpSize);
					style.setHeight(0);
				}
			} else if (mode == 0) {
				// Mode 0: an image wider than tall gets width 130 and height 0; one taller than
				// three times its width, such as 200x700, becomes a floating 130x232 box whose
				// viewport defaults to top; any other shape gets width 130 and height 0.
				if (style.getWidth() > style.getHeight()) {
					style.setWidth(130);
					style.setHeight(0);
				} else if (style.getHeight() > style.getWidth() * 3) {
					style.setWidth(130);
					style.setHeight(232);
					style.setFloating(true);
					if (TextUtils.isEmpty(style.getViewport())) {
						style.setViewport("top");
					}
				} else {
					style.setWidth(130);
					style.setHeight(0);
				}
			}
		} else {
			// When both sides are below the threshold they are taken as px and converted to dp by
			// ActivityUtils.pxToDp.
			style.setWidth(ActivityUtils.pxToDp(Doraemon.getContext(), style.getWidth()));
			style.setHeight(ActivityUtils.pxToDp(Doraemon.getContext(), style.getHeight()));
		}
	}

	/**
	 * Read from config on every call, unlike the calculation flag.
	 */
	private static boolean isSizeOptEnabled() {
		return GaeaConfigInterface.getInstance()
				.getBooleanValue(Module.GENERAL.getValue(), "enable_rich_text_image_size_opt_android", true, true);
	}
	
	private static boolean isCalculationOptEnabled() {
		if (calculationOptEnabled == null) {
			calculationOptEnabled = GaeaConfigInterface.getInstance()
					.getBooleanValue(Module.GENERAL.getValue(), "enable_rich_text_image_calculation_opt_android", true, true);
		}
		
		return calculationOptEnabled;
	}

}
