/*
 * What a text watermark shows and how: its lines, text colour, text size (sp) and rotation
 * (degrees). WaterMarkUtils builds a WaterMarkDrawableV2 from it.
 */
package taurus;

import java.util.List;

public class WaterMarkConfig2 {
    private final List<String> contents;
    private final int textColor;
    private final float textSize;
    private final float rotation;

    public WaterMarkConfig2(List<String> contents, int textColor, float textSize, float rotation) {
        this.contents = contents;
        this.textColor = textColor;
        this.textSize = textSize;
        this.rotation = rotation;
    }

    public List<String> getContents() {
        return contents;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getRotation() {
        return rotation;
    }
}
