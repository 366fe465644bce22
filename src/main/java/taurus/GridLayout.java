/*
 * Places child index in a fixed rows×columns grid, filled row by row; a non-positive count becomes
 * 1.
 */
package taurus;

import android.graphics.Rect;

public class GridLayout extends BaseLayout {
    private int rowCount;
    private int columnCount;

    public GridLayout(int rowCount, int columnCount) {
        this.rowCount = rowCount <= 0 ? 1 : rowCount;
        this.columnCount = columnCount <= 0 ? 1 : columnCount;
    }

    @Override
    public void onLayout(int index, int childCount, int width, int height, Rect outRect) {

        // Integer division leaves the spare pixels unused at the right and bottom; for example,
        // width 1000 with 3 columns gives 333.
        int cellWidth = width / columnCount; //每一项的宽度
        int cellHeight = height / rowCount; //每一项的高度

        // For example, index 5 with 3 columns lands in row 1, column 2; indices beyond
        // rows×columns fall below the height.
        int itemRow = index / columnCount; //项所在的行
        int itemColumn = index % columnCount; //项所在的列

        outRect.top = itemRow * cellHeight; //顶部
        outRect.left = itemColumn * cellWidth; //左侧
        outRect.bottom = outRect.top + cellHeight; //底部
        outRect.right = outRect.left + cellWidth; //右侧
    }
}
