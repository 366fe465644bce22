/*
 * Fetches a fresh auth token pair by asking AccountService to refresh it, then turns the
 * LoginResponse into an AuthToken for the caller. A failed refresh is retried once per
 * getAuthToken call after a short random delay, and a second failure is reported through
 * callback.onException. If AccountService is unavailable, the callback is never called.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.wukong.Callback;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class AuthTokenProxy implements AuthTokenGetter {
    private static final String TAG = "IMAuthTokenGetProxy";
    /**
     * Counts failures across all getAuthToken calls on this instance; it resets on any success and
     * after every third failure.
     */
    private int retryCount = 0;

    @Override
    public void getAuthToken(final Callback<AuthToken> callback) {
        AccountService accountService = ServiceLocator2.getService(AccountService.class);
        // Per-call flag: compareAndSet lets exactly one delayed retry start for this request.
        final AtomicBoolean canTriggerRetry = new AtomicBoolean(false);
        final ResultCallback listener = new ResultCallback() {
            @Override
            public void onError(ErrorInfo result) {
                handleFailure(result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((LoginResponse) result);
            }

            public void handleFailure(ErrorInfo error) {
                // A null error ends the request without notifying the callback.
                if (error == null) {
                    TaurusLog2.logError(TAG, "getAuthToken Error errorMessage=null.");
                    return;
                }

                TaurusLog2.logError(TAG, "getAuthToken Error errorCode=" + error.getErrorCode() + ", errorMsg=" + error.getErrorMsg());
                TraceLogger2.logEventWithSub("IM", "refresh_token", error.errorCode, error.errorMsg);
                retryCount++;
                // Example: two failures in one request and one in the next reach 3, log
                // refresh_token_three and reset the count to 0.
                if (retryCount == 3) {
                    retryCount = 0;
                    TraceLogger2.logEventWithSub("IM", "refresh_token_three", error.errorCode, error.errorMsg);
                }
                // retry once after a random delay of 3 to 5 seconds
                if (canTriggerRetry.compareAndSet(false, true)) {
                    Random rand = new Random();
                    // The retry reuses this listener, so a failed retry re-enters handleFailure,
                    // finds the flag already set and reports the error.
                    final ResultCallback listener = this;
                    MainHandler2.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (accountService != null) {
                                accountService.getDingtalkToken(listener);
                            }
                        }
                    }, (rand.nextInt(3) + 3) * 1000);
                    return;
                }
                if (callback != null) {
                    callback.onException(error.errorCode, error.errorMsg);
                }
            }


            public void handleSuccess(LoginResponse loginResponse) {
                if (loginResponse == null) {
                    // Like a null error, this ends the request without a callback.
                    TaurusLog2.logError(TAG, "getAuthToken Success loginResponse=null.");
                    return;
                }

                // Any success, including a retried one, clears the shared failure count.
                retryCount = 0;
                TraceLogger2.logTagged("IM", "refresh_token", (Map) null);
                if (callback != null) {
                    AuthToken ret = new AuthToken(loginResponse.dd_access_token, loginResponse.dd_refresh_token);
                    callback.onSuccess(ret);
                }
            }
        };
        if (accountService != null) {
            accountService.getDingtalkToken(listener);
        }
    }
}
