/*
 * Told whether the soft keyboard was shown (true) or hidden (false).
 */
package taurus;

public interface KeyboardToggleListener {

    public void onKeyBoardToggle(boolean show);
}
