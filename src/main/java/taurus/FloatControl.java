/*
 * Minimal show and hide contract; float content calls show from onShow and hide from onHide.
 */
package taurus;

public interface FloatControl {
    void show();

    void hide();
}
