/*
 * Mutable pair of an integer level, starting at 0, and an enabled flag, starting true.
 */
package taurus;

public class LevelState {
    private boolean enabled = true;
    private int level = 0;
    public LevelState() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
