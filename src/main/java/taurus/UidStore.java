/*
 * Process-wide copy of the signed-in user's uid: UserProfileEngine writes it whenever it resolves
 * or changes the current uid, and clears it when the user's data is dropped.
 */
package taurus;

public final class UidStore {
    private static volatile long uid;

    private UidStore() {
    }

    public static void setUid(long value) {
        uid = value;
    }

    public static void clear() {
        uid = 0L;
    }
}
