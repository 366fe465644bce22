/*
 * How a picture of a video SDK document is placed (kept under its short name, which the SDK's files
 * import): the numbers of its string form, in order (DeserializerFactory.parseImageTransform).
 */
package taurus;

public class ImageTransform {

    private final float[] values;

    public ImageTransform(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values.clone();
    }
}
