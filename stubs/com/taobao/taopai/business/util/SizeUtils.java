/*
 * Size choice of the video SDK's recorder (outside code, written from its callers): picks, among
 * the sizes a camera offers (width, height), the one whose width/height ratio is nearest the
 * wanted ratio and, among those, whose area is nearest the wanted size.
 */
package com.taobao.taopai.business.util;

public final class SizeUtils {

    private static final float RATIO_TOLERANCE = 0.01f;

    private SizeUtils() {
    }

    /**
     * @param sizes  the offered sizes; with none, the wanted size is kept
     * @param wanted the wanted size, or null to take the largest of the nearest ratio
     */
    public static int[] guardedGetClosestSizeByRatio(int[][] sizes, int[] wanted, float ratio) {
        if (null == sizes || 0 == sizes.length) {
            return wanted;
        }
        int[] best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        long bestAreaDiff = Long.MAX_VALUE;
        long wantedArea = null == wanted ? Long.MAX_VALUE : (long) wanted[0] * wanted[1];
        for (int[] size : sizes) {
            if (null == size || size[0] <= 0 || size[1] <= 0) {
                continue;
            }
            float ratioDiff = Math.abs((float) size[0] / size[1] - ratio);
            long areaDiff = Math.abs(wantedArea - (long) size[0] * size[1]);
            boolean sameRatio = Math.abs(ratioDiff - bestRatioDiff) < RATIO_TOLERANCE;
            if ((!sameRatio && ratioDiff < bestRatioDiff) || (sameRatio && areaDiff < bestAreaDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestAreaDiff = areaDiff;
            }
        }
        return null == best ? wanted : best;
    }

    public static boolean isSameRatio(int[] size, float ratio) {
        return null != size && size[1] > 0 && Math.abs((float) size[0] / size[1] - ratio) < RATIO_TOLERANCE;
    }
}
