/*
 * Stand-in for ActivityHelper of the Ariver mini-app container (outside code that no registry serves): ties a
 * container activity's lifecycle to the app it runs. setupParams reads the launcher's StartClientBundle from
 * the intent, onCreate creates the app node and puts it on the AppManager stack, back pops the page stack
 * (finishing the activity on the first page), and finish/destroy exit the app. Rendering the pages needs
 * the container engine, which is not here.
 */
package com.alibaba.ariver.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;

public class ActivityHelper {
    /** The intent extra the launcher puts the StartClientBundle under. */
    public static final String KEY_START_BUNDLE = "ariverStartBundle";

    private Activity mActivity;
    private StartClientBundle mStartClientBundle;
    private App mApp;
    private boolean mResumed;

    public ActivityHelper() {
    }

    public ActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public App getApp() {
        return mApp;
    }

    public StartClientBundle getStartClientBundle() {
        return mStartClientBundle;
    }

    public boolean isResumed() {
        return mResumed;
    }

    /** Reads the start bundle; an intent without one cannot start an app. */
    public void setupParams(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            extras.setClassLoader(StartClientBundle.class.getClassLoader());
        }
        Object bundle = extras == null ? null : extras.getParcelable(KEY_START_BUNDLE);
        if (!(bundle instanceof StartClientBundle) || ((StartClientBundle) bundle).appId == null) {
            throw new IllegalStateException("no StartClientBundle in the start intent");
        }
        mStartClientBundle = (StartClientBundle) bundle;
    }

    public void onCreate() {
        StartClientBundle bundle = mStartClientBundle;
        if (bundle == null || mApp != null) {
            return;
        }
        AppNode app = new AppNode(bundle.appId, bundle.startParams, bundle.sceneParams);
        app.setAppType(bundle.appType);
        AppManager appManager = RVProxy.get(AppManager.class);
        if (appManager != null) {
            appManager.addApp(app);
        }
        mApp = app;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onStop() {
        mResumed = false;
    }

    public void onUserLeaveHint() {
    }

    public void onUserInteraction() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Back closes the active page, or the activity when the app is on its first page. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        App app = mApp;
        if (app != null && !app.isFirstPage() && app instanceof AppNode) {
            Page page = app.getActivePage();
            if (page != null) {
                page.exit(true);
                ((AppNode) app).popPage(page);
                return true;
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    public void finish() {
        exitApp();
    }

    public void finishAndRemoveTask() {
        exitApp();
    }

    public void onDestroy() {
        exitApp();
    }

    private void exitApp() {
        App app = mApp;
        if (app != null && !app.isExited()) {
            app.exit();
        }
    }
}
