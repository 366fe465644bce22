/*
 * Mutable watermark settings passed to the four-argument openDocument. Defaults are empty text,
 * size 24 and black; toString labels it DocumentWatermark.
 */
package taurus;

import android.graphics.Color;

public class WatermarkConfig {
    public String watermarkText = "";
    public int watermarkTextSize = 24;
    public int watermarkTextColor = Color.BLACK;

    @Override
    public String toString() {
        return "DocumentWatermark{" +
                "watermarkText='" + watermarkText + '\'' +
                ", watermarkTextSize=" + watermarkTextSize +
                ", watermarkTextColor=" + watermarkTextColor +
                '}';
    }
}
