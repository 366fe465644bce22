/*
 * Told which action the user picked from a message's pop-up menu.
 */
package taurus;

public interface OnMenuItemSelectedListener {
    void onItemSelected(MenuAction menuItem);
}
