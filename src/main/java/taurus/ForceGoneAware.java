/*
 * A view that an outside flag can force to GONE, whatever visibility its callers set; clearing the
 * flag gives the view back the visibility last asked for.
 */
package taurus;

public interface ForceGoneAware {
    void setForceGone(boolean forceGone);
}
