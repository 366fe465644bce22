/*
 * Holds an on/off flag that is false until enable or setEnabled(true); the class is open, so
 * subclasses inherit the switch.
 */
package taurus

public open class ToggleState {

    private var enabled: Boolean = false

    public fun enable() {
        setEnabled(true)
    }

    public fun setEnabled(isEnabled: Boolean) {
        this.enabled = isEnabled
    }

    public fun isEnabled(): Boolean {
        return enabled
    }
}
