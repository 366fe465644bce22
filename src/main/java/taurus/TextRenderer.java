/*
 * Contract for a sized, styled text overlay drawn per frame, with scroll-out and size queries.
 */
package taurus;

import android.graphics.Canvas;

public interface TextRenderer {

    void setSize(int width, int height);
    void setStyle(TextStyle2 style);
    void draw(Canvas canvas);
    boolean isScrolledOut();
    float getTextWidth();
    float getTextHeight();
    void release();
}
