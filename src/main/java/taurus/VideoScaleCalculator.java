/*
 * Computes the factor by which a video's width and height should be scaled before encoding. It
 * picks a target box from the quality flag and from whether the video runs longer than two
 * minutes. The factor is the smaller of the two side ratios, so the whole frame fits inside the
 * box, and it is capped at 1.
 */
package taurus;

import com.alibaba.android.dingtalkbase.video.VideoInfo;

public class VideoScaleCalculator {
    private static final int LOW_LONG_SIDE = 640;
    private static final int LOW_SHORT_SIDE = 368;
    private static final int MID_LONG_SIDE = 960;
    private static final int MID_SHORT_SIDE = 540;
    private static final int HIGH_LONG_SIDE = 1280;
    private static final int HIGH_SHORT_SIDE = 720;
    private static final double DEFAULT_SCALE = 0.5d;
    private static final long LONG_DURATION_MS = 120000;

    public static double computeScaleFactor(VideoInfo info, boolean isHighQuality) {
        if (info == null) {
            return 0.5d;
        }
        int pxWidth = info.width;
        int pxHeight = info.height;
        if (pxWidth <= 0 || pxHeight <= 0 || info.millisecondsDuration <= 0) {
            // Missing dimensions or a missing millisecond duration fall back to halving the size.
            return 0.5d;
        }
        int longEdge = 960;
        int shortEdge = 540;
        double scale;

        if (isHighQuality) {
            int shortEdge2;
            int longEdge2;
            // Targets are matched to width and height directly: 1280 by 720 for landscape or
            // square frames, and 720 by 1280 for portrait.
            boolean wider = pxWidth >= pxHeight;
            if (wider) {
                shortEdge2 = 720;
                longEdge2 = 1280;
            } else {
                longEdge2 = 720;
                shortEdge2 = 1280;
            }

            // Longer videos get a lower target resolution
            if (info.millisecondsDuration > LONG_DURATION_MS) {
                if (wider) {
                    longEdge2 = 960;
                    shortEdge2 = 540;
                } else {
                    longEdge2 = 540;
                    shortEdge2 = 960;
                }
            }
            // For example, a 1080x1920 portrait clip under two minutes gives min(720/1080,
            // 1280/1920) = 0.667.
            scale = Math.min(((double) longEdge2) / ((double) pxWidth), ((double) shortEdge2) / ((double) pxHeight));
        } else {
            if (info.millisecondsDuration > LONG_DURATION_MS) {
                longEdge = 640;
                shortEdge = 368;
            }
            // Long side is compared with long side and short with short, so orientation does not
            // matter; 1920x1080 at 60 s gives min(960/1920, 540/1080) = 0.5.
            scale = Math.min(((double) longEdge) / ((double) Math.max(pxWidth, pxHeight)), ((double) shortEdge) / ((double) Math.min(pxWidth, pxHeight)));
        }
        // Never upscale
        return Math.min(scale, 1.0d);
    }
}
