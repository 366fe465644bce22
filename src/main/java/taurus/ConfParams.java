/*
 * Plain mutable holder for an enabled flag, an index and a name. A fresh object starts with false,
 * 0 and null.
 */
package taurus;

public class ConfParams {

    private boolean enabled;
    private int index;
    private String name;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
