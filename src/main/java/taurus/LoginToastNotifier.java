/*
 * Shows a toast made of the app name and an account-background message 1.5 seconds after a
 * login-related activity is reported, unless it is cancelled first. One process-wide instance
 * keeps a main-thread Handler, the pending hideRunnable and a shown flag. scheduleToast sets the
 * flag and restarts the delay, and cancelToast clears it and removes the pending run. hideRunnable
 * calls showToast only if the flag is still set when it fires.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.taurus.account.kit.login.face.FaceLoginActivity;
import com.alibaba.taurus.account.kit.login.h5.CustomH5LoginActivity;
import com.alibaba.taurus.activity.ChangePINPasswordActivity;
import com.alibaba.taurus.activity.ChangePasswordActivity;
import com.alibaba.taurus.activity.ChangePhoneActivity;
import com.alibaba.taurus.activity.ChangePhoneNewActivity;
import com.alibaba.taurus.activity.ForgetPwdActivity;
import com.alibaba.taurus.activity.LoginActivity;

public class LoginToastNotifier {

    private static final String TAG = "CoverageChecker";

    private Handler handler;

    private Runnable hideRunnable;

    private Context appContext;

    private boolean shown = false;

    private static LoginToastNotifier instance;


    /**
     * The first call creates the instance, so its context must be non-null. Later contexts are
     * used only if appContext is still null, and only the application context is kept.
     */
    public static LoginToastNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginToastNotifier.class) {
                if (instance == null) {
                    instance = new LoginToastNotifier(context);
                }
            }
        }
        if (instance.appContext == null) {
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    private LoginToastNotifier(Context context) {
        appContext = context.getApplicationContext();
        // Bound to the main looper so hideRunnable and its toast run on the UI thread, whatever
        // thread calls scheduleToast.
        handler = new Handler(Looper.getMainLooper());
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isShown()) {
                    return;
                }
                showToast();
            }
        };
    }


    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }


    public void scheduleToast(Activity activity) {
        if (!isLoginActivity(activity)) {
            return;
        }
        setShown(true);
        // Removing first means repeated calls restart the 1500 ms delay instead of queueing
        // several toasts: calls at 0 ms and 1000 ms give one toast at about 2500 ms.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1500L);
    }

    public void cancelToast() {
        if (isShown()) {
            setShown(false);
            handler.removeCallbacks(hideRunnable);
        }
    }


    public boolean isLoginActivity(Activity activity) {
        if (activity == null) {
            return false;
        }

        String className = activity.getClass().getName();
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        // This is a substring test on the fully qualified name, so any class whose name contains
        // one of these simple names counts; for example, a class named MyLoginActivityImpl matches
        // LoginActivity.
        if (className.contains(LoginActivity.class.getSimpleName())
                || className.contains(CustomH5LoginActivity.class.getSimpleName())
                || className.contains(FaceLoginActivity.class.getSimpleName())
                || className.contains(ForgetPwdActivity.class.getSimpleName())
                || className.contains(ChangePhoneActivity.class.getSimpleName())
                || className.contains(ChangePINPasswordActivity.class.getSimpleName())
                || className.contains(ChangePhoneNewActivity.class.getSimpleName())
                || className.contains(ChangePasswordActivity.class.getSimpleName())) {
            return true;
        }
        return false;
    }

    public void showToast() {
        if( appContext == null ){
            return ;
        }
        String message = AppContext2.get().getString(AccountR.string.app_name)
                + AppContext2.get().getString(AccountR.string.account_has_been_background);
        Toast.makeText(AppContext2.get(), message, Toast.LENGTH_SHORT).show();
    }

}
