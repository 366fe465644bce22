/*
 * A member page's listener of contact changes: ContactManager calls onConversationChanged when the
 * IM service reports that a conversation's members or their roles changed. Nothing in the app
 * reports a user's changed or removed profile (onUserChanged, onUserRemoved) yet.
 */
package taurus;

public interface ContactChangeListener {

    void onUserChanged(long uid);

    void onUserRemoved(long uid);

    void onConversationChanged(String cid);
}
