/*
 * Computes each child's rectangle for a video grid from the main and sub stream counts set by
 * setCounts. onLayout picks one arrangement: full screen for a single child, two over one for
 * three sub streams only, 2×2 for four streams with at most one main, stacked rows once the row
 * count reaches four, and otherwise a column of 16:9 main tiles below a sub band, scaled to fit.
 */
package taurus;

import android.graphics.Rect;

public class AdaptiveLayout extends BaseLayout {
    private static final int ASPECT_WIDTH = 16; // 长宽比宽
    private static final int ASPECT_HEIGHT = 9; // 长宽比高

    @Override
    public void onLayout(int index, int childCount,int parentWidth, int parentHeight, Rect outRect) {
        // The checks run in order and the first match wins. childCount 1 overrides the counts. The
        // row count used for the strip test is mainCount plus one shared row for all sub streams;
        // for example, mainCount 3 with subCount 2 gives 4 rows and a strip.
        if (childCount == 1) {
            // 单人全屏
            layoutFull(parentWidth, parentHeight, outRect);
        } else if (subCount == 3 && mainCount == 0) {
            // 上二下一
            layoutSplit(index, childCount, parentWidth, parentHeight, outRect);
        } else if (subCount + mainCount == 4 && mainCount <= 1) {
            // 四宫格
            layoutQuad(index, childCount, parentWidth, parentHeight, outRect);
        } else if ((subCount > 0 ? mainCount + 1 : mainCount) >= 4) {
            // 多人平铺
            layoutStrip(index, mainCount, subCount, childCount, parentWidth, parentHeight, outRect);
        } else {
            // 自适应分屏
            layoutAdaptive(index, mainCount, subCount, childCount, parentWidth, parentHeight, outRect);
        }
    }

    private void layoutFull(int parentWidth, int parentHeight, Rect outRect) {
        outRect.set(0, 0, parentWidth, parentHeight);
    }

    private void layoutSplit(int index, int childCount, int parentWidth, int parentHeight, Rect outRect) {
        final int halfW = parentWidth / 2;
        final int halfH = parentHeight / 2;
        // Indices of 3 or more leave outRect unchanged.
        if (index == 0) { //左上
            outRect.set(0, 0, halfW, halfH);
        } else if (index == 1) { //右上
            outRect.set(halfW, 0, parentWidth, halfH);
        } else if (index == 2) { //下中
            // The third tile spans from a quarter to three quarters of the width; for example, a
            // width of 1000 gives 250 to 750.
            int l = halfW / 2;
            int r = halfW + halfW / 2;
            outRect.set(l, halfH, r, parentHeight);
        }
    }

    private void layoutQuad(int index, int childCount, int parentWidth, int parentHeight, Rect outRect) {
        final int halfW = parentWidth / 2;
        final int halfH = parentHeight / 2;
        if (index == 0) { //左上
            outRect.set(0, 0, halfW, halfH);
        } else if (index == 1) { //右上
            outRect.set(halfW, 0, parentWidth, halfH);
        } else if (index == 2) { //左下
            outRect.set(0, halfH, halfW, parentHeight);
        } else if (index == 3) { //右下
            outRect.set(halfW, halfH, parentWidth, parentHeight);
        }
    }

    private void layoutStrip(int index, int mainCount, int subCount, int childCount, int parentWidth, int parentHeight, Rect outRect) {
        // 1主多副(上横下主)
        int itemHeight = parentHeight / (subCount > 0 ? mainCount + 1 : mainCount);
        // Sub streams share the top row equally, and each main stream gets a full-width row below.
        // For example, height 800 with mainCount 3 and subCount 2 gives a row height of 200; index
        // 2 becomes row 1, from 200 to 400.
        if (index < subCount) {
            // 上横
            int itemWidth = parentWidth / subCount;
            outRect.set(index * itemWidth, 0, (index + 1) * itemWidth, itemHeight);
        } else {
            // 下方主流
            if (subCount > 0) {
                // This skips past the sub indices and shifts down one row for the sub band.
                index -= subCount;
                index++;
            }
            outRect.set(0, index * itemHeight, parentWidth, (index + 1) * itemHeight);
        }
    }

    private void layoutAdaptive(int index, int mainCount, int subCount, int childCount, int parentWidth, int parentHeight, Rect outRect) {
        // 辅流在上, 主流按16:9依次在下方, 整体按比例缩放后居中
        final int mainHeight = parentWidth * ASPECT_HEIGHT / ASPECT_WIDTH;
        final int subHeight = subCount > 0 ? parentHeight / 2 : 0;
        // Shrinks the whole stack to fit the height but never enlarges it. For example, 1600×1000
        // with mainCount 2 and subCount 1 gives a stack of 2300 and a scale of about 0.435, so
        // markTop is 0, markBottom is 217 and mainItemHeight is 391.
        final float scale = Math.min(1f, ((float)parentHeight) / (mainCount * mainHeight + subHeight));

        int markLeft = (int)((parentWidth - parentWidth * scale) / 2);
        int markTop = (int)((parentHeight - (mainCount * mainHeight + subHeight) * scale) / 2);

        int markRight = parentWidth - markLeft;
        int markBottom = (int)(subHeight * scale) + markTop;

        int subItemWidth = subCount != 0 ? (markRight - markLeft) / subCount : 0;
        int mainItemHeight = (int)(mainHeight * scale);

        if (index < subCount) {
            if (subCount > 1) { // 上横
                int itemWidth = parentWidth / subCount;
                int l = itemWidth * index;
                int r = itemWidth * (index + 1);
                outRect.set(l, markTop, r, markBottom);
            } else { //辅流在上, 主流在下方
                outRect.set(0, markTop, parentWidth, markBottom);
            }
        } else {
            // 下方主流
            int offset = index - subCount;
            // Main tiles stack below the sub band, each mainItemHeight tall and spanning markLeft
            // to markRight.
            outRect.set(markLeft, markBottom + mainItemHeight * offset, markRight, markBottom + mainItemHeight * (offset + 1));
        }
    }
}
