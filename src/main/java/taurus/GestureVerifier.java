/*
 * Implements Verifier with gesture lock checks. Status queries and the enable toggle go straight
 * to GestureLockService. verify picks a path by verifyInfo.bizType and maps each outcome onto the
 * caller's VerifyCallback: a success becomes a VerifyResult carrying localized success text, and a
 * failure becomes a localized failure message. reset has no state to clear, and getVerifyType
 * returns the fixed string "GESTURE_VERIFY".
 */
package taurus;

import android.app.Activity;

import com.aliwork.patternlock.component.VerifyInfo;

/**
 * 手势密码 Verifier
 */
public class GestureVerifier implements Verifier {

    private GestureLockService accountService;

    /**
     * Fetched once per instance, and every method then uses this service.
     */
    public GestureVerifier() {
        if (accountService == null) {
            accountService = ServiceLocator2.get(GestureLockService.class);
        }
    }

    @Override
    public boolean hasGesturePassword() {
        return accountService.hasPassword();
    }

    @Override
    public boolean isGestureEnabled() {
        return accountService.isEnabled();
    }

    @Override
    public void verify(Activity activity, VerifyInfo verifyInfo, final VerifyCallback callback) {
        // A null verifyInfo returns without calling the callback, so a caller waiting on it gets
        // no answer.
        if (verifyInfo == null) {
            return;
        }
        final Activity hostActivity = activity;
        // bizType 2 runs the service's gesture check, and 1 runs PatternLockManager with the
        // arguments 1 and false. Any other value does nothing and never calls back.
        if (verifyInfo.bizType == 2) {
            accountService.verifyGesture(new GestureCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) callback.onSuccess();
                }

                @Override
                public void onSuccess(int remainTimes, Activity activity) {
                    if (callback != null) {
                        // A success with remaining attempts takes the message string from the
                        // activity handed back by the callback.
                        VerifyResult result = new VerifyResult(activity.getString(R.string.account_gesture_check_success));
                        callback.onSuccess(remainTimes, activity, result);
                    }
                }

                @Override
                public void onFailure(int remainTimes) {
                    if (callback != null) {
                        // The failure text comes from the activity passed to verify, because this
                        // callback receives no activity of its own.
                        callback.onFailure(remainTimes, hostActivity.getString(R.string.account_gesture_check_fail));
                    }

                }
            });
        } else if (verifyInfo.bizType == 1) {

            PatternLockManager.getInstance().verify(activity, 1, false, new GestureCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) callback.onSuccess();
                }

                @Override
                public void onSuccess(int remainTimes, Activity activity) {
                    if (callback != null) {
                        VerifyResult result = new VerifyResult(activity.getString(R.string.account_gesture_check_success));
                        callback.onSuccess(remainTimes, activity, result);
                    }
                }

                @Override
                public void onFailure(int remainTimes) {
                    if (callback != null) {
                        callback.onFailure(remainTimes, hostActivity.getString(R.string.account_gesture_check_fail));
                    }
                }
            });
        }

    }

    @Override
    public void verifySilently(Activity activity, VerifyInfo verifyInfo, final VerifyCallback callback) {
        // Runs the service's silent check with false. Unlike verify, it ignores verifyInfo and
        // calls the callback without a null check, so a callback is required.
        accountService.verifyGestureSilently(false, new GestureCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onSuccess(int remainTimes, Activity activity) {
                VerifyResult result = new VerifyResult(activity.getString(R.string.account_gesture_check_success));
                callback.onSuccess(remainTimes, activity, result);
            }

            @Override
            public void onFailure(int remainTimes) {
                callback.onFailure(remainTimes, activity.getString(R.string.account_gesture_check_fail));
            }
        });
    }

    @Override
    public void setGestureEnabled(boolean isEnable) {
        if (isEnable) {
            accountService.enable();
        } else {
            accountService.disable();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public String getVerifyType() {
        return "GESTURE_VERIFY";
    }
}
