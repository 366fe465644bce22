/*
 * Hears the outcome of IMInterface.preAddMemberSafeCheck, the safety check run before users are added to a group.
 */
package taurus;

public interface AddMemberSafeCheckListener {
    void onCheckPassed();
}
