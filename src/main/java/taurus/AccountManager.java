/*
 * The signed-in account's key-value storage service, found through ServiceLocator: it opens the
 * GrayDatabase an AccountConfig describes (null for the account's default database). Callers use
 * several names for the same opening.
 */
package taurus;

public interface AccountManager {
    GrayDatabase getDatabase(AccountConfig config);

    GrayDatabase openDatabase(AccountConfig config);

    GrayDatabase open(AccountConfig config);

    GrayDatabase getStorage(AccountConfig config);

    GrayDatabase getPreferenceStore(AccountConfig config);

    GrayDatabase getPreferences(AccountConfig config);
}
