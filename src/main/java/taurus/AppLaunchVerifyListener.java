/*
 * Told how the launch verification (gesture or fingerprint lock) ended: a result code with its
 * message, a failure, or a cancel, each with the kind of verification that ran.
 */
package taurus;

public interface AppLaunchVerifyListener {

    void onVerifyResult(int code, String msg, String verifyType);

    void onVerifyFailed(int code, String verifyType);

    void onVerifyCancelled(String verifyType);
}
