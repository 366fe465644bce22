/*
 * Models a stroked ring whose radius grows at a rising speed and whose paint alpha falls.
 */
package taurus;

import android.graphics.Paint;

/**
 * A ring that grows and fades out.
 */
public class RippleWave {

    public int alpha;
    public float radius;
    public float speed = 1.0f;
    public Paint paint;

    public RippleWave(int color, float radius, int alpha) {
        this.radius = radius;
        this.alpha = alpha;

        paint = new Paint();
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

    }

    /**
     * Subtracts and pins the value at 10. The paint is updated only when the pin is not hit, so
     * from 25, fade(10) sets 15, and the next fade(10) pins alpha to 10 while the paint keeps 15.
     */
    public void fade(int alpha) {
        this.alpha -= alpha;
        if (this.alpha < 10) {
            this.alpha = 10;
            return;
        }
        paint.setAlpha(this.alpha);

    }

    public void expand(float diffTime) {
        // Speed rises by 0.01 per call. From radius 0 and speed 1, expand(10) gives 10, then 20.1.
        radius = radius + diffTime * speed;
        speed += 0.01;
    }

}
