/*
 * One active SIM card as SysCallUtils lists it: the slot it sits in and its number (empty when the
 * card does not tell it).
 */
package taurus;

public class SimCardInfo {
    private final int slot;
    private final String number;

    public SimCardInfo(int slot, String number) {
        this.slot = slot;
        this.number = number;
    }

    public int getSlot() {
        return slot;
    }

    public String getNumber() {
        return number;
    }
}
