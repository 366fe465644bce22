/*
 * Where the user left the floating suggestions panel: its distance from the right and bottom
 * edges; -1 and -1 when no position was saved.
 */
package taurus;

public class SuggestionPosition {

    private final int right;
    private final int bottom;

    public SuggestionPosition(int right, int bottom) {
        this.right = right;
        this.bottom = bottom;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
