/*
 * Reads the transforms of a video SDK document from their string form (kept under its short name,
 * which the SDK's files import): the numbers in the string, separated by commas or blanks, in order;
 * e.g. "1, 0 0.5" gives 1, 0 and 0.5. A string that holds no number gives no values.
 */
package taurus;

import com.taobao.tixel.dom.text.TextTransform;

public class DeserializerFactory {

    public static LayerTransform parseLayerTransform(String text) {
        return new LayerTransform(parseValues(text));
    }

    public static ImageTransform parseImageTransform(String text) {
        return new ImageTransform(parseValues(text));
    }

    public static VideoTransform parseVideoTransform(String text) {
        return new VideoTransform(parseValues(text));
    }

    public static TextTransform parseTextTransform(String text) {
        return new TextTransform(parseValues(text));
    }

    /**
     * @throws NumberFormatException for a part that is not a number
     */
    static float[] parseValues(String text) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.isEmpty()) {
            return new float[0];
        }
        String[] parts = trimmed.split("[,\\s]+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        return values;
    }
}
