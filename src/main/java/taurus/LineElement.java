/*
 * A line of a video SDK drawing (kept under its short name, which the SDK's files import): from the
 * element's position to its end point (toX, toY).
 */
package taurus;

import com.taobao.tixel.content.drawing.DrawingElement;

public class LineElement extends DrawingElement {

    private float toX;
    private float toY;

    public float getToX() {
        return toX;
    }

    public void setToX(float toX) {
        this.toX = toX;
    }

    public float getToY() {
        return toY;
    }

    public void setToY(float toY) {
        this.toY = toY;
    }
}
