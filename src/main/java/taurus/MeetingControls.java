/*
 * Contract for meeting UI controls: a render mode chosen from the MODE_ constants, an auto-layout
 * switch, a reset, and visibility, enabled, muted and locked toggles.
 */
package taurus;

public interface MeetingControls extends MeetingComponent {
    /**
     * Values passed to setRenderMode; the code defines nothing that enforces this range.
     */
    public final static int MODE_GRID = 0;
    public final static int MODE_SPEAKER = 1;
    public final static int MODE_SIDEBAR = 2;

    void setRenderMode(int mode);

    void setAutoLayout(boolean enabled);

    void resetControls();

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void setMuted(boolean muted);

    void setLocked(boolean locked);
}
