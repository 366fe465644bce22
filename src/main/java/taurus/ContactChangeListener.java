/*
 * Told by ContactManager when a user's profile changed or went away, or when a conversation's
 * members changed.
 */
package taurus;

public interface ContactChangeListener {

    void onUserChanged(long uid);

    void onUserRemoved(long uid);

    void onConversationChanged(String cid);
}
