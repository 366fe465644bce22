/*
 * What an ads/red-dot view shows for one profile or contact entry: the display style (an
 * AdsStyleType value such as the red dot) and whether it is visible. A view reads it in update.
 */
package taurus;

public class ProfileTarget {
    private int style;
    private boolean visible;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
