/*
 * Input component of the video effect engines: the texture (id, GL target, transform) the next
 * frame is read from, and the frame size. Part of the stand-in for those native engines, which
 * would sample it; here it only holds what the filter sets.
 */
package taurus;

public class TextureInput {
    private int width;
    private int height;
    private int textureId;
    private int target;
    private float[] transform;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTexture(int textureId, int target, float[] transform) {
        this.textureId = textureId;
        this.target = target;
        this.transform = transform;
    }
}
