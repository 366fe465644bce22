/*
 * Entry point of the bundle. On creation it stores the BundleHandle in a static field for classes
 * such as MyEventReceiver, reads the agent's app id and redirect host from string resources, and
 * starts NBSAppAgent with logging and network content recording on. It then logs activity create,
 * start and resume events through the agent.
 */
package com.networkbench.bundle;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.dingtalk.extension.annotation.Bundle;
import com.networkbench.agent.impl.NBSAppAgent;

import taurus.BundleHandle;

/**
 * This is the entry of a bundle.
 */
@Bundle
public class MainBundle extends BundleApplication {
    public  static final String BUNDLE_ID = "uqqcpsg4";
    /**
     * Static, and assigned only in onApplicationCreate, so getBundleContext returns null before
     * that call.
     */
    private static BundleHandle bundleContext;

    public static BundleHandle getBundleContext() {
        return bundleContext;
    }

    @Override
    public void onApplicationCreate(final BundleHandle bundleHandle) {
        super.onApplicationCreate(bundleHandle);
        // The handle must be stored before the next two lines, which read it back through this
        // field.
        bundleContext = bundleHandle;
        String appId = bundleContext.getApplication().getString(R.string.tingyun_appId);
        String tysUrl = bundleContext.getApplication().getString(R.string.tingyun_redirectUrl);
        // Each setter returns an object the next call is made on, so start runs last, after every
        // setting, and uses the application context.
        NBSAppAgent.setLicenseKey(appId).setRedirectHost(tysUrl).enableLogging(true).enableNetworkContentRecord(true).start(bundleHandle.getApplication().getApplicationContext());
        bundleHandle.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {
                // The message joins the activity's component name and the callback name with an
                // underscore, e.g. name N gives N_onActivityCreated, logged under the Lifecycle
                // tag.
                NBSAppAgent.debugLog(activity.getComponentName() + "_" + "onActivityCreated", "Lifecycle");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                NBSAppAgent.debugLog(activity.getComponentName() + "_" + "onActivityStarted", "Lifecycle");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                NBSAppAgent.debugLog(activity.getComponentName() + "_" + "onActivityResumed", "Lifecycle");
            }

            // Pause, stop, save-state and destroy events are not logged.
            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    @Override
    public String getBundleId() {
        return BUNDLE_ID;
    }
 
}
