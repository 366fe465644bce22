/*
 * The size of a UI-kit button (DtButton.setSizeConfig): its height and text size in dp/sp; the
 * defaults are the standard button's.
 */
package taurus;

public class ButtonSizeConfig {
    public int heightDp = 36;
    public float textSizeSp = 14f;
}
