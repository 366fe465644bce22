/*
 * Base for grid layouts; it holds the main and sub stream counts that subclasses use when placing
 * children.
 */
package taurus;

public abstract class BaseLayout implements LayoutCallback {

    protected int mainCount;
    protected int subCount;

    public void setCounts(int mainCount, int subCount) {
        this.mainCount = mainCount;
        this.subCount = subCount;
    }
}
