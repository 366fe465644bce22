/*
 * The lock screen to show: the verify type of the verifier that checks the user (such as
 * GestureVerifier's "GESTURE_VERIFY").
 */
package taurus;

public final class LockPage {
    private final String verifyType;

    public LockPage(String verifyType) {
        this.verifyType = verifyType;
    }

    public String getVerifyType() {
        return verifyType;
    }
}
