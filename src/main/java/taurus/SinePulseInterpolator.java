/*
 * Maps animation progress to a single pulse that rises from 0 to 1 over the first third of the
 * input and falls back to 0 over the remaining two thirds, squaring a sine on the way down.
 */
package taurus;

import android.animation.TimeInterpolator;

/**
 * 脉冲动画插值，分两段：第一段为正弦函数，第二段为正弦函数的平方
 */
public class SinePulseInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        float half;
        float height = 6;
        // Input is scaled to 0..6, and an input of 1 gives 6, which fails both tests and returns
        // 0. Example: input 0.5 gives 3, which takes the second branch, where
        // 0.5·sin(-5·0.7854)+0.5 ≈ 0.854 and its square is ≈ 0.729.
        if (input * height >= 0 && (input * height) < (1 - 0.6666666F) * height) {
            half = 0.33333334F * height;
            return (float) (0.5 * Math.sin(3.1416F / half * ((input * height) - half / 2 - 0)) + 0.5);

        }
        if (input * height >= (1 - 0.6666666F) * height && (input * height) < height) {
            half = 0.6666666F * height;
            return (float) Math.pow((0.5 * Math.sin(3.1416F / half * ((input * height) - 2.6666667F * height / 2 - 0)) + 0.5), 2);
        }
        return 0;
    }
}
