/*
 * Shows a short toast when a screen whose class name matches one of the listed activities stays
 * shown for 1.5 seconds. onActivityShown sets the pending flag and schedules toastRunnable on the
 * main looper. onActivityHidden clears the flag and removes that runnable, so the toast appears
 * only if no hide arrives within the delay. The runnable checks pending again before showing.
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

/**
 * 登录相关页面展示后，若 1.5s 内未被取消，则弹出提示
 */
public class LoginToastHelper {
    private static final String TAG = "CoverageChecker";
    //只持有Application对象
    private Context appContext;
    /**
     * Created on first use in getInstance; the second null check inside the lock stops two callers
     * from each building a helper.
     */
    private static LoginToastHelper instance;
    //标记是否检测到登录相关页面，等待弹出提示
    private boolean pending = false;
    //主线程handler，用于延迟弹出提示
    private Handler handler;
    private Runnable toastRunnable;

    public static LoginToastHelper getInstance(Context app) {
        if (null == instance) {
            synchronized (LoginToastHelper.class) {
                if (null == instance) {
                    instance = new LoginToastHelper(app);
                }
            }
        }

        // Puts a context back if the stored one is null, always storing the application context
        // rather than the one passed in.
        if (instance.appContext == null) {
            instance.appContext = app.getApplicationContext();
        }

        return instance;
    }

    private LoginToastHelper(Context context) {
        appContext = context.getApplicationContext();
        // The handler is bound to the main looper, so toastRunnable and the toast it shows run on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
        toastRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPending()) {
                    showToast();
                }
            }
        };
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }


    public void onActivityShown(Activity activity) {
        //非登录页，直接过
        if (!isLoginScreen(activity)) {
            return;
        }
        setPending(true);
        // Removing the runnable first makes a repeated show restart the countdown instead of
        // queuing a second toast. Example: two shows one second apart give one toast 1.5 s after
        // the second show.
        handler.removeCallbacks(toastRunnable);
        // 1.5s 后弹出提示
        handler.postDelayed(toastRunnable, 1500);
    }


    public void onActivityHidden() {
        //取消待弹出的提示
        if (isPending()) {
            setPending(false);
            handler.removeCallbacks(toastRunnable);
        }
    }

    public boolean isLoginScreen(Activity activity) {
        if (null == activity) {
            return false;
        }
        String activityClazz = activity.getClass().getName();
        if (TextUtils.isEmpty(activityClazz)) {
            return false;
        }

        // Matching is by substring of the full class name, so any class whose name contains one of
        // these simple names counts as a login screen.
        if (activityClazz.contains(LoginActivity.class.getSimpleName())
                || activityClazz.contains(CustomH5LoginActivity.class.getSimpleName())
                || activityClazz.contains(FaceLoginActivity.class.getSimpleName())
                || activityClazz.contains(ForgetPwdActivity.class.getSimpleName())
                || activityClazz.contains(ChangePhoneActivity.class.getSimpleName())
                || activityClazz.contains(ChangePINPasswordActivity.class.getSimpleName())
                || activityClazz.contains(ChangePhoneNewActivity.class.getSimpleName())
                || activityClazz.contains(ChangePasswordActivity.class.getSimpleName())
        ) {
            return true;
        } else {
            return false;
        }
    }

    public void showToast() {
        if (null == appContext) {
            return;
        }
        // The message joins the app name with a second string. appContext only decides whether to
        // show; the strings and the toast itself use AppContext.get().
        String toastResult = AppContext.get().getString(AppResources.string.app_name) + AppContext.get().getString(AppResources.string.account_has_been_background);
        Toast.makeText(AppContext.get(), toastResult, Toast.LENGTH_SHORT).show();
    }

}
