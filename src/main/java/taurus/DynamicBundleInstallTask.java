/*
 * Runs one install task for a list of dynamic modules through Play Core's SplitInstallManager,
 * with the timeout reset at each sign of progress. startInstall registers a state
 * listener, submits the request and records the session id it gets back. A state update for that
 * session can end the task with success or failure, and a rejected request ends it with an error
 * code. Both outcomes pass through the overridden onInstallSuccess and onInstallFailure, which
 * drop the listener before the base class reports the result.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.List;

public class DynamicBundleInstallTask extends BaseInstallTask {

    private static final String LOG_TAG = "DynamicBundleInstallTask";
    /**
     * Stays null when the params are not a DynamicBundleRequest; startInstall then fails the task
     * as invalid data.
     */
    private List<String> bundleNames;
    private String logPrefix;
    /**
     * Set only once the request is accepted; until then log lines show 0 and incoming state
     * updates are compared against 0.
     */
    private int sessionId = 0;

    private SplitInstallManager splitInstallManager;
    private SplitInstallStateUpdatedListener installStateListener = null;

    public DynamicBundleInstallTask(String taskName, Object params) {
        super(taskName, params);
        if (params instanceof DynamicBundleRequest) {
            bundleNames = ((DynamicBundleRequest)getParams()).bundleNames;
        }
        // listToString turns null into "[]" and ["a","b"] into "[a,b,]", so every log line carries
        // the module list.
        logPrefix = DynamicBundleUtils.listToString(this.bundleNames);

        splitInstallManager = SplitInstallManagerFactory.create(AppContextHolder.getInstance().getContext().getApplicationContext());
    }

    @Override
    protected boolean isTimeoutEnabled() {
        // 开启安装超时监控
        return true;
    }

    @Override
    protected long getTimeout() {
        // 安装超时时间：1分钟
        return 60 * 1000L;
    }

    @Override
    protected void startInstall() {
        DynamicBundleUtils.log(logPrefix, " start install task");

        // 若数据不合法，直接结束任务
        if (bundleNames == null || bundleNames.size() <= 0) {
            DynamicBundleUtils.log(logPrefix, " sessionId=", String.valueOf(sessionId), ", install failed: data invalid");
            onInstallFailure(getParams(), "", "data invalid");
            return;
        }

        // The listener goes in before the request is submitted, so an update for the new session
        // cannot arrive before anyone listens; a second registration does nothing.
        registerInstallListener();

        splitInstallManager
            .startInstall(buildSplitRequest())
            .addOnSuccessListener(new OnSuccessListener<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    // 待安装监控开启
                    resetTimeout();

                    sessionId = NumberUtils.toInt(integer);
                    DynamicBundleUtils.log(logPrefix, " sessionId=", String.valueOf(sessionId), ", install pending");
                }
            })
            .addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception e) {
                    DynamicBundleUtils.log(logPrefix, " sessionId=", String.valueOf(sessionId), ", install failed: ", e.getMessage());
                    // Exceptions other than SplitInstallException keep code 0;
                    // DynamicBundleManager treats a "0" failure as success when every module turns
                    // out to be installed.
                    int errorCode = 0;
                    if (e instanceof SplitInstallException) {
                        errorCode = ((SplitInstallException) e).getErrorCode();
                    }
                    // 错误码 -7 时，若应用处于后台则改为延迟安装
                    if (errorCode == -7) {

                        // 安装时需要判断是否在后台
                        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                        if (lifecycleMonitor != null && lifecycleMonitor.isBackground()) {
                            // 在后台线程中发起延迟安装
                            BackgroundTaskFactory.create(StringUtils2.concat(new String[]{LOG_TAG, "_", getTaskName()}))
                                    .start(new Runnable() {
                                @Override
                                public void run() {
                                    DynamicBundleUtils.log(logPrefix, " sessionId=", String.valueOf(sessionId), ", start deferred install in background");
                                    // The deferred request runs later on its own background task
                                    // named LOG_TAG_taskName, while the task itself ends right
                                    // away below.
                                    splitInstallManager.deferredInstall(bundleNames);
                                }
                            });

                            // Reported as a failure with DEFERRED_INSTALL_CODE ("-90000") so
                            // callers can tell it from a real error; this task never reports how
                            // the deferred install ends.
                            onInstallFailure(getParams(), DynamicBundleUtils.ErrorCodes.DEFERRED_INSTALL_CODE, "start deferred install in background");
                            return;
                        }
                    }

                    onInstallFailure(getParams(), String.valueOf(errorCode), e.getMessage());
                }
            });
    }

    @Override
    protected void onInstallSuccess(Object context) {
        // Unregistering first stops later state updates from reaching a finished task; a second
        // call does nothing.
        unregisterInstallListener();
        super.onInstallSuccess(context);
    }

    @Override
    protected void onInstallFailure(Object context, String errCode, String msg) {
        unregisterInstallListener();
        super.onInstallFailure(context, errCode, msg);
    }

    private void registerInstallListener() {
        if (installStateListener != null) {
            return;
        }
        installStateListener = new SplitInstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(SplitInstallSessionState splitInstallSessionState) {
                DynamicBundleUtils.log(logPrefix, " sessionId=",
                        (splitInstallSessionState == null ? "null" : String.valueOf(splitInstallSessionState.sessionId())),
                        ", mInstallSessionId=", String.valueOf(sessionId),
                        ", status=", (splitInstallSessionState != null ? String.valueOf(splitInstallSessionState.status()) : "null")
                );


                // Updates for other sessions on the same shared manager are ignored.
                if (splitInstallSessionState == null || splitInstallSessionState.sessionId() != sessionId) {
                    return;
                }

                // 待安装完成
                resetTimeout();

                // 状态为 5 时通知安装成功
                if (splitInstallSessionState.status() == 5) {
                    DynamicBundleUtils.log(logPrefix, " sessionId=", String.valueOf(sessionId), ", install success");
                    onInstallSuccess(getParams());
                    SplitCompat.install(AppContextHolder.getInstance().getContext().getApplicationContext());
                } else if (splitInstallSessionState.status() == SplitInstallSessionStatus.FAILED
                        || splitInstallSessionState.status() == SplitInstallSessionStatus.CANCELED
                        || splitInstallSessionState.status() == SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION) {
                    DynamicBundleUtils.log(logPrefix, " sessionId=", String.valueOf(sessionId), ", install failed: status=", String.valueOf(splitInstallSessionState.status()));
                    onInstallFailure(getParams(), String.valueOf(splitInstallSessionState.errorCode()), "install failed, status=" + splitInstallSessionState.status());
                }
            }
        };
        // 注册安装监听
        splitInstallManager.registerListener(installStateListener);
    }

    /**
     * Clearing the field lets registerInstallListener register afresh and makes a repeated call do
     * nothing.
     */
    private void unregisterInstallListener() {
        if (installStateListener == null) {
            return;
        }
        splitInstallManager.unregisterListener(installStateListener);
        installStateListener = null;
    }

    /**
     * Adds each non-empty name, so ["a","","b"] yields a request for a and b. The null branch is
     * never reached from startInstall, which checks the list first.
     */
    private SplitInstallRequest buildSplitRequest() {
        if (bundleNames == null || bundleNames.size() <= 0) {
            return null;
        }
        SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
        for (String bundleName : bundleNames) {
            if (TextUtils.isEmpty(bundleName)) {
                continue;
            }
            builder.addModule(bundleName);
        }
        return builder.build();
    }
}
