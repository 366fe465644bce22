/*
 * Places item index of itemCount in a centred grid of square cells, from 1×1 up to 3×3, and writes
 * the cell, inset by spacing on every side, into bound.
 */
package taurus;

import android.graphics.Rect;

public class RectGridLayout extends BaseLayout {

    private static final int spacing = Dimens.b;

    @Override
    public void onLayout(int index, int itemCount, int width, int height, Rect bound) {
        int rows, columns;
        if (itemCount <= 1) {
            rows = 1;
            columns = 1;
        } else if (itemCount <= 2) {
            rows = 1;
            columns = 2;
        } else if (itemCount <= 4) {
            rows = 2;
            columns = 2;
        } else if (itemCount <= 6) {
            rows = 2;
            columns = 3;
        } else {
            rows = 3;
            columns = 3;
        }

        // Cells are square and sized from the shorter side. Example: 5 items in 900×600 give 2×3,
        // unit 200, startTop 100 and startLeft 150, so index 4 lands at row 1, column 1.
        int unit = Math.min(width, height) / columns;
        int startTop = (height - rows * unit) / 2;
        int startLeft = (width - unit * columns) / 2;
        int row = index / columns;
        int column = index % columns;
        bound.top = startTop + row * unit + spacing;
        bound.left = startLeft + column * unit + spacing;
        bound.bottom = bound.top + unit - spacing * 2;
        bound.right = bound.left + unit - spacing * 2;
    }
}
