/*
 * The contact picker's first-use guide: its steps are shown one after another, and a step whose
 * content has arrived is marked pending until the guide shows it (the second step points at the
 * smart recommendation list, pending once that list has loaded).
 */
package taurus;

public class ContactSelectGuide {

    private static final ContactSelectGuide INSTANCE = new ContactSelectGuide();

    private volatile boolean secondPending;

    public static ContactSelectGuide getInstance() {
        return INSTANCE;
    }

    public boolean isSecondPending() {
        return secondPending;
    }

    public void setSecondPending(boolean pending) {
        secondPending = pending;
    }
}
