/*
 * File-type helpers of the disk module; isDingSecretEnabled tells whether files are to be kept
 * encrypted (DingSecret on for the tenant).
 */
package taurus;

public final class MimeUtil {

    private MimeUtil() {
    }

    public static boolean isDingSecretEnabled() {
        return DecryptManager.getInstance().isDingSecretEnabled();
    }
}
