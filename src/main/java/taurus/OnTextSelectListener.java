/*
 * Callback receiving a selected text string together with an integer offset.
 */
package taurus;

public interface OnTextSelectListener {
    void onTextSelected(String text, int offset);
}
