/*
 * How a video of a video SDK document is placed (kept under its short name, which the SDK's files
 * import): the numbers of its string form, in order (DeserializerFactory.parseVideoTransform).
 */
package taurus;

public class VideoTransform {

    private final float[] values;

    public VideoTransform(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values.clone();
    }
}
