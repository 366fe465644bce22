/*
 * Callback receiving drag coordinates, plus rotation changes paired with a scale factor.
 */
package taurus;

public interface OnTransformListener {
    void onDrag(float x, float y);

    void onRotate(float angleDelta,float scale);
}
