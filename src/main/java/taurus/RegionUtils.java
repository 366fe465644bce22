/*
 * Maps points and region ids of a ViewportStream onto its regions, whose left, top, width and
 * height are stored as "numerator/denominator" strings. Both lookups turn those strings into
 * fractions of the whole, so the coordinates passed in and the bounds returned are fractions, not
 * pixels.
 */
package taurus;

import android.graphics.RectF;

public class RegionUtils {

    /**
     * Returns the streamId of the first region that contains the point, with edges included, so
     * list order decides between overlapping regions. For example, left "1/4" with width "1/2"
     * covers x from 0.25 to 0.75, and x = 0.75 still matches. Returns null when no region contains
     * the point.
     */
    public static String findRegionAt(ViewportStream stream, float xFraction, float yFraction) {
        if (stream == null || stream.getRegions() == null || stream.getRegions().isEmpty()) {
            return null;
        }

        for (ViewportStream.RegionInfo region : stream.getRegions()) {
            if (region == null || region.area == null) {
                continue;
            }

            float left = parseFraction(region.area.get("left"));
            float top = parseFraction(region.area.get("top"));
            float width = parseFraction(region.area.get("width"));
            float height = parseFraction(region.area.get("height"));

            if (xFraction >= left && xFraction <= left + width
                    && yFraction >= top && yFraction <= top + height) {
                return region.streamId;
            }
        }
        return null;
    }

    /**
     * Returns the first region whose streamId equals regionId, as a RectF in the same fractional
     * units.
     */
    public static RectF getBounds(ViewportStream stream, String regionId) {
        if (stream == null || stream.getRegions() == null) {
            return null;
        }

        for (ViewportStream.RegionInfo region : stream.getRegions()) {
            if (region == null || !region.streamId.equals(regionId) || region.area == null) {
                continue;
            }

            float left = parseFraction(region.area.get("left"));
            float top = parseFraction(region.area.get("top"));
            float width = parseFraction(region.area.get("width"));
            float height = parseFraction(region.area.get("height"));

            return new RectF(left, top, left + width, top + height);
        }
        return null;
    }

    // 解析 "分子/分母" 形式的比例
    private static float parseFraction(String fraction) {
        // "3/4" gives 3 / 4 = 0.75. "3" has only one part and yields 0, and a zero or negative
        // denominator also yields 0.
        String[] parts = fraction.split("/");
        if (parts.length < 2) {
            return 0;
        }

        // Held as a float so the division below keeps its fraction; with two ints, 3 / 4 would
        // give 0.
        float numerator = ConvertUtil2.toInt(parts[0]);
        int denominator = ConvertUtil2.toInt(parts[1]);

        return denominator > 0 ? numerator / denominator : 0;
    }

}
