/*
 * Compares two snapshots by their average hash: each is shrunk to 8x8 grey pixels, every pixel
 * brighter than the mean sets one bit, and the share of differing bits is the difference. Small
 * rendering changes (a clock, a caret) stay under the threshold; a different page does not.
 */
package com.alibaba.lightapp.runtime.snapshot.impl;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PerceptualHashComparator implements ComparableSnapshotCompositor.IComparator {

    private static final int HASH_SIZE = 8;
    /** Up to 6 of 64 bits may differ. */
    private static final float SAME_THRESHOLD = 6f / (HASH_SIZE * HASH_SIZE);

    @Override
    public float compare(Bitmap previous, Bitmap current) {
        if (previous == null || current == null) {
            return 1f;
        }
        long a = hash(previous);
        long b = hash(current);
        return Long.bitCount(a ^ b) / (float) (HASH_SIZE * HASH_SIZE);
    }

    @Override
    public boolean isSame(float diff) {
        return diff <= SAME_THRESHOLD;
    }

    private static long hash(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, HASH_SIZE, HASH_SIZE, true);
        int[] grey = new int[HASH_SIZE * HASH_SIZE];
        long sum = 0;
        for (int y = 0; y < HASH_SIZE; y++) {
            for (int x = 0; x < HASH_SIZE; x++) {
                int c = small.getPixel(x, y);
                int g = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                grey[y * HASH_SIZE + x] = g;
                sum += g;
            }
        }
        long mean = sum / grey.length;
        long bits = 0;
        for (int i = 0; i < grey.length; i++) {
            if (grey[i] > mean) {
                bits |= 1L << i;
            }
        }
        return bits;
    }
}
