/*
 * Returns true when the framework flag is off or no KeyValueStore2 instance exists. Only when both
 * are present does it require a non-null slot whose isVisible equals Boolean.TRUE, so a null slot
 * or a null result counts as hidden.
 */
package taurus;

/**
 * Decides whether a slot is visible; without the framework every slot is.
 */
public class SlotVisibility {

    public static boolean isSlotVisible(ViewPlugin slot) {
        if (!ConfigUtils.isMobanFrameworkEnabled()) {
            return true;
        }
        if (KeyValueStore2.getInstance() == null) {
            return true;
        } else if (slot != null && Boolean.TRUE.equals(slot.isVisible())) {
            return true;
        } else {
            return false;
        }
    }
}
