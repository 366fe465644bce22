/*
 * A single check reporting whether the implementing object is enabled.
 */
package taurus;

public interface Enableable {
    boolean isEnabled();
}
