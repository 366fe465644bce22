/*
 * The classic single-line watermark of a page background: the watermark text (for example the
 * user's name), followed by the mark resource text when there is one (for example the last digits
 * of the phone number), repeated over the bounds. Mode 0 draws the text turned by -20 degrees,
 * mode 1 draws it level.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.watermark.WaterMarkDrawableV2;

import java.util.ArrayList;
import java.util.List;

public class WaterDrawable extends WaterMarkDrawableV2 {

    public static final int MODE_ROTATED = 0;
    public static final int MODE_LEVEL = 1;

    private String text;
    private String markResource;

    public WaterDrawable(Context context) {
        super(context);
    }

    public void setText(String text) {
        this.text = text;
        updateContents();
    }

    public void setMarkResource(String markResource) {
        this.markResource = markResource;
        updateContents();
    }

    public void setMode(int mode) {
        setRotation(mode == MODE_LEVEL ? 0f : -20f);
    }

    private void updateContents() {
        List<String> lines = new ArrayList<>(1);
        StringBuilder line = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            line.append(text);
        }
        if (!TextUtils.isEmpty(markResource)) {
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(markResource);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        setContents(lines);
    }
}
