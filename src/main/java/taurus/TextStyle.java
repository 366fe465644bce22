/*
 * Mutable holder for one text annotation: its string, its stroke width, font size and color kept
 * in a TextAttributes object, and its position and size. TextInputPopup reads the text and style
 * to set up its edit field. Its commit method writes the typed text and measured bounds back into
 * the same instance.
 */
package taurus;

import android.graphics.Color;

public class TextStyle {

    public String text;
    public TextAttributes style = new TextAttributes();


    public float x = 0;

    public float y = 0;
    /**
     * width and height are package-private, unlike x and y, so code outside the package reads them
     * only through the getters and sets them only through setBounds.
     */
    float width = 0;
    float height = 0;


    public void setStrokeWidth(int width) {
        style.strokeWidth = width;
    }

    public void setFontSize(int size) {
        style.fontSize = size;
    }

    // Alpha is ignored; the color is stored as opaque RGB.
    public void setColor(int r, int g, int b, int a) {
        style.color = Color.rgb(r, g, b);
    }

    public void setColor(float r, float g, float b, float a) {
        // Float channels are expected in 0 to 1 and are scaled by 255 with truncation, so 0.5
        // becomes 127; alpha is scaled too, but the int overload then drops it.
        setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }


    public int getStrokeWidth() {
        return style.strokeWidth;
    }

    public int getFontSize() {
        return style.fontSize;
    }

    public int getColor() {
        return style.color;
    }

    public String getText() {
        return text;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
