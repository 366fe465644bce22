/*
 * One way of unlocking the app (gesture, fingerprint ...), as the lock page drives it: whether it
 * is set up and switched on, verify with or without UI, switch it on or off, reset its state, and
 * the type name it is registered under.
 */
package taurus;

import android.app.Activity;

import com.aliwork.patternlock.component.VerifyInfo;

public interface Verifier {

    boolean hasGesturePassword();

    boolean isGestureEnabled();

    void verify(Activity activity, VerifyInfo verifyInfo, VerifyCallback callback);

    void verifySilently(Activity activity, VerifyInfo verifyInfo, VerifyCallback callback);

    void setGestureEnabled(boolean isEnable);

    void reset();

    String getVerifyType();
}
