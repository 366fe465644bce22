/*
 * Beauty component of the video effect engines: whether the beauty effect is on and the centre
 * (normalised x, y) it works around. Part of the stand-in for those native engines, which would
 * apply it; here it only holds what the filter sets.
 */
package taurus;

public class BeautyComponent {
    private boolean enabled;
    private float[] center = new float[] { 0.5f, 0.5f };

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCenter(float[] center) {
        this.center = center.clone();
    }
}
