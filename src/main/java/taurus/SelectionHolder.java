/*
 * Holds photo entries and the index of the selected one, which is -1 when none is selected.
 */
package taurus;

public class SelectionHolder {
    final static public int NO_SELECTION = -1;

    public PhotoEntry[] entries;
    public int selectedIndex = NO_SELECTION;
}
