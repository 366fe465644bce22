/*
 * Width-to-height ratio of a camera preview or of the view showing it, kept reduced (1920:1080 and
 * 16:9 are the same ratio), so views can compare it with the ratio they show and swap it for a
 * rotated preview.
 */
package com.alibaba.lightapp.runtime.view.camera.base;

public final class AspectRatio {

    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    /**
     * Reduces x:y by their greatest common divisor; a zero side is kept as given.
     */
    public static AspectRatio of(int x, int y) {
        int gcd = gcd(Math.abs(x), Math.abs(y));
        if (gcd > 1) {
            x /= gcd;
            y /= gcd;
        }
        return new AspectRatio(x, y);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /** The same ratio with the sides swapped, as a portrait view shows a landscape preview. */
    public AspectRatio inverse() {
        return new AspectRatio(mY, mX);
    }

    public float toFloat() {
        return mY == 0 ? 0f : (float) mX / mY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio other = (AspectRatio) o;
        return mX == other.mX && mY == other.mY;
    }

    @Override
    public int hashCode() {
        return mX * 31 + mY;
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }
}
