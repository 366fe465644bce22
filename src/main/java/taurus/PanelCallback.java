/*
 * Hears an input panel (InputPanelWrapper): onSend gets the text in the field when its send button
 * is tapped.
 */
package taurus;

public interface PanelCallback {

    void onSend(String text);
}
