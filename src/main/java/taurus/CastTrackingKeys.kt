/*
 * Holds the tracking event key for clicks on the cast add button.
 */
package taurus

public object CastTrackingKeys {
    public const val CAST_ADD_CLICK_EVENT: String = "Button_clk_cast_add"
}
