/*
 * How a layer of a video SDK document is placed (kept under its short name, which the SDK's files
 * import): the numbers of its string form, in order (DeserializerFactory.parseLayerTransform).
 */
package taurus;

public class LayerTransform {

    private final float[] values;

    public LayerTransform(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values.clone();
    }
}
