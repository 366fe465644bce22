/*
 * Position of the canvas while it homes back into view: translation x/y, scale and rotation.
 * add applies a correction on top: the moves are added and the scale factor multiplied.
 */
package taurus;

public class HomingState {
    public float x;
    public float y;
    public float scale;
    public float rotate;

    public HomingState(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    public void add(HomingState other) {
        this.x += other.x;
        this.y += other.y;
        this.scale *= other.scale;
        this.rotate += other.rotate;
    }

    @Override
    public String toString() {
        return "HomingState{x=" + x + ", y=" + y + ", scale=" + scale + ", rotate=" + rotate + "}";
    }
}
