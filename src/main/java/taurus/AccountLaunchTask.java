/*
 * Starts the account activators at launch and sets up two sign-out paths: an IM kickout message
 * shows a toast, writes a trace and logs out, and a logout AppStateEvent opens the login screen.
 * The login screen opens at once only while the app is in the foreground. A logout seen in the
 * background sets pendingLogout, and the next foreground callback posts showLoginRunnable one
 * second later. The ServiceLocator2 subscriber and the AppStateTracker listener both read and write
 * foreground and pendingLogout, and both are registered only in execute().
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.bundle.account.AccountMoziBizActivator;
import com.alibaba.dinggov.bundle.foundation.account.mozi.AccountMzActivator;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.R;
import com.alibaba.taurus.activator.AccountKitActivator;
import com.alibaba.taurus.activator.LauncherLockBizActivator;
import com.alibaba.taurus.activator.LoginRouterActivator;
import com.alibaba.taurus.activity.LoginActivity;
import com.alibaba.taurus.android.device.impl.DeviceManagementActivator;

import java.util.HashMap;
import java.util.Map;

public class AccountLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "Account";
    /**
     * Starts true, so a logout that arrives before the first background callback opens login
     * straight away; only the AppStateTracker listener changes it.
     */
    private boolean foreground = true;
    /**
     * Set when a logout arrives in the background, and cleared when the delayed redirect runs.
     */
    private boolean pendingLogout = false;
    /**
     * Kept in a field so the same instance can be posted to the main handler and later removed
     * from it.
     */
    private Runnable showLoginRunnable = () -> {
        pendingLogout = false;
        redirectToLoginIfNeeded();
    };
    private MessageListener3 kickoutListener;
    private MessageListener2<AppStateEvent> loginStateListener;

    public AccountLaunchTask() {
        super(LAUNCH_TASK_NAME, true, 0);
        kickoutListener = new MessageListener3() {
            @Override
            public void onChange() {
            }

            @Override
            public void onChangeId(String message) {
                // An empty kickout message falls back to the localized kickoff tip, so the toast
                // and the trace always carry text.
                if (TextUtils.isEmpty(message)) {
                    message = AppGlobals.getContext().getString(R.string.login_kickoff_tips);
                }
                ToastUtil.show(AppGlobals.getContext(), message);
                // The trace extras hold a single reason entry, hence the initial capacity of 1.
                Map<String, String> map = new HashMap<>(1);
                map.put("reason", "kickout");
                TraceLogger2.logEvent("auth", "force_logout", "-1", message, map);
                LoginManager.getInstance().logout();
            }

            @Override
            public void onClear() {
            }
        };
        loginStateListener = event -> onLoginStateChanged(event);
    }

    /**
     * Opens login only when a current activity exists and is not already LoginActivity, so a
     * delayed redirect does not put a second login screen on top of one already shown.
     */
    private void redirectToLoginIfNeeded() {
        if (AppStateTracker.getInstance().getCurrentActivityRef() != null
                && AppStateTracker.getInstance().getCurrentActivityRef().get() != null
                && !(AppStateTracker.getInstance().getCurrentActivityRef().get() instanceof LoginActivity)) {
            launchLogin();
        }
    }

    private void onLoginStateChanged(AppStateEvent event) {
        if (event == null) {
            return;
        }
        // 3 is the logout event
        if (event.getCode() == 3) {
            // For example, a logout while in the background only sets pendingLogout; when the app
            // returns to the foreground, the redirect is posted 1000 ms later.
            if (foreground) {
                launchLogin();
            } else {
                pendingLogout = true;
            }
        }
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        // Android gives secondary processes names containing ':', so this task runs only in the
        // main process.
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new AccountMzActivator().start(null);
        new AccountMoziBizActivator().start(null);
        new LauncherLockBizActivator().start(null);
        new LoginRouterActivator().start(null);
        new AccountKitActivator().start(null);

        ImCore imCore = ServiceLocator2.getService(ImCore.class);
        // If the IM core service is not available yet, the listener is added when the ImInitFinish
        // local broadcast arrives (the receiver then removes itself); if the service is still
        // missing then, only a debug log is written.
        if (imCore != null) {
            imCore.addMessageListener(kickoutListener);
        } else {
            TaurusLog3.logDebug("AccountLaunchTask", "imService not init");
            LocalBroadcastManager.getInstance(AppGlobals.getContext()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("ImInitFinish".equals(intent.getAction())) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        ImCore imCore1 = ServiceLocator2.getService(ImCore.class);
                        if (imCore1 != null) {
                            imCore1.addMessageListener(kickoutListener);
                        } else {
                            TaurusLog3.logDebug("AccountLaunchTask", "imService not init");
                        }
                    }
                }
            }, new IntentFilter("ImInitFinish"));
        }

        ServiceLocator2.subscribe(AppStateEvent.class, loginStateListener);
        // This listener keeps the foreground flag current, which onLoginStateChanged uses to
        // choose between opening login now and deferring it.
        AppStateTracker.getInstance().addStateListener(new AppStateTracker.StateListener() {
            @Override
            public void onAppForeground() {
                foreground = true;
                if (pendingLogout) {
                    MainThreadHandler.getHandler().removeCallbacks(showLoginRunnable);
                    MainThreadHandler.getHandler().postDelayed(showLoginRunnable, 1000);
                }
            }

            @Override
            public void onAppBackground() {
                // Going to the background cancels any redirect that is still waiting out its
                // one-second delay.
                MainThreadHandler.getHandler().removeCallbacks(showLoginRunnable);
                foreground = false;
            }
        });

        DecryptManager.getInstance().init();
        new DeviceManagementActivator().start(null);
    }

    private void launchLogin() {
        Bundle data = new Bundle();
        LoginLauncher launcher = ServiceLocator2.getService(LoginLauncher.class);
        Context context = AppGlobals.getContext();
        // NEW_TASK is required because the application context is not an activity; CLEAR_TASK
        // removes the existing back stack, so back navigation cannot leave the login screen.
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        launcher.launch(context, data, flag);
    }
}
