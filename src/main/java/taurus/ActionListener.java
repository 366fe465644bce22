/*
 * Told when a member-list action has ended (a member or role was picked, mentioned or handed the
 * group), so that the page hosting the list can close.
 */
package taurus;

public interface ActionListener {

    void onActionDone();

    default void onComplete() {
        onActionDone();
    }
}
