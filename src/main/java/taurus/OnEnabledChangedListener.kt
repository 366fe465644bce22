/*
 * Declares a single callback that receives a Boolean enabled value.
 */
package taurus

public interface OnEnabledChangedListener {
    public fun onEnabledChanged(enabled: Boolean)
}
