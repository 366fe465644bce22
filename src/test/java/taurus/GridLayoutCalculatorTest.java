/*
 * In-meeting grid layout: members are placed in the smallest square grid that holds them, cells keep
 * the ratio chosen from the screen's shape, and a partly filled last row is centred.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;

public class GridLayoutCalculatorTest {

    private static Rect place(GridLayoutCalculator grid, int index, int total) {
        Rect region = new Rect();
        grid.onLayout(index, total, 1000, 600, region);
        return region;
    }

    @Test
    public void fiveMembersOnAWideScreenFillThreeColumnsAndCentreTheLastRow() {
        GridLayoutCalculator grid = new GridLayoutCalculator(3, 1.6f, 1.5f);
        assertEquals(new Rect(0, 92, 333, 300), place(grid, 0, 5));
        assertEquals(new Rect(666, 92, 999, 300), place(grid, 2, 5));
        // the last row holds two of three cells, so it moves right by half a cell
        assertEquals(new Rect(166, 300, 499, 508), place(grid, 3, 5));
        assertEquals(new Rect(499, 300, 832, 508), place(grid, 4, 5));
    }

    @Test
    public void oneMemberIsCentredAndTooManyAreNotPlaced() {
        GridLayoutCalculator grid = new GridLayoutCalculator(3, 1.6f, 1.5f);
        grid.setPadding(20, 20, 20, 20);
        assertEquals(new Rect(20, 0, 980, 600), place(grid, 0, 1));
        assertEquals(new Rect(), place(grid, 0, 10));
    }
}
