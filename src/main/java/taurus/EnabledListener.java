/*
 * Told when a camera capture switches on or off (or changes facing), with the new state.
 */
package taurus;

public interface EnabledListener {
    void onEnabledChanged(boolean enabled);
}
