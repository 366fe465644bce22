/*
 * The laid-out text of a text sticker, shared between the sticker view that fills it
 * (TextStickerView.relayoutText) and whoever draws or stores it: one baseline path and one string
 * per line, each line's baseline as start and end points, the text size and colour, and the
 * sticker's rotation and centre.
 */
package taurus;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class TextLayout {

    public float textSize;
    public int textColor = Color.WHITE;

    private final List<Path> paths = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    /** Each line's baseline: its start point and its end point, in pairs. */
    private final List<PointF[]> lines = new ArrayList<>();
    private float rotation;
    private float centerX;
    private float centerY;

    public List<Path> getPaths() {
        return paths;
    }

    public List<String> getTexts() {
        return texts;
    }

    public List<PointF[]> getLines() {
        return lines;
    }

    public void addLine(float startX, float startY, float endX, float endY) {
        lines.add(new PointF[]{new PointF(startX, startY), new PointF(endX, endY)});
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}
