/*
 * The state of the call's small floating window, shared by FloatWindowManager3 and its
 * FloatCellView: screen size, display mode, the window sizes of the full (video) and narrow
 * (audio) modes, margins, and whether the microphone is muted and the preview shown.
 */
package taurus;

public class FloatWindowInfo {
    public int screenWidth;
    public int screenHeight;
    public int displayMode;
    public int fullWidth;
    public int fullHeight;
    public int narrowWidth;
    public int narrowHeight;
    public int edgeMargin;
    public int statusBarHeight;
    public int topMargin;
    public boolean muted;
    public boolean previewVisible;
}
