/*
 * Where the user left the floating suggestions panel: its distance from the right and bottom
 * edges; -1 and -1 when no position was saved. HomeActivity reads the two values back as the
 * floating view's scale and vertical offset.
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

    /** Both values at -1 mark a position that was never saved (see UserSettingsStore). */
    public boolean isValid() {
        return right != -1 || bottom != -1;
    }

    /** HomeActivity's floating view keeps its scale in the first value... */
    public int getScale() {
        return right;
    }

    /** ...and its vertical offset in the second. */
    public int getOffset() {
        return bottom;
    }
}
