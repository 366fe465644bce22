/*
 * Installs monitoring hooks into Alipay Nebula H5 pages when an H5Activity resumes. The singleton
 * checks once, at construction, whether the H5Activity class can be loaded, and every later call
 * does nothing when it cannot. For an H5Activity, a background task waits for the fragment manager
 * and reads the current fragment through reflection. It then wraps the page's chrome client and
 * web view client and writes the wrappers into the page's private fields. Finally it posts work to
 * the UI thread that registers two JavaScript interfaces and sets the same wrappers on the
 * WebView.
 */
package com.networkbench.agent.impl.webview.nebula;

import android.app.Activity;

import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.mobile.nebulacore.ui.H5Fragment;
import com.alipay.mobile.nebulacore.ui.H5FragmentManager;
import com.alipay.mobile.nebulacore.ui.H5ViewHolder;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;
import com.networkbench.agent.impl.instrumentation.NBSJSBridgeDom;
import com.networkbench.agent.impl.instrumentation.nebula.NBSNebulaJsBridge;
import com.networkbench.agent.impl.log.AgentLog;
import com.networkbench.agent.impl.util.Logger;
import com.networkbench.agent.impl.util.ReflectionUtil;
import com.networkbench.agent.impl.util.concurrent.TaskExecutor;
import com.networkbench.agent.impl.webview.nebula2.DelegatingWebViewClient;
import com.networkbench.agent.impl.webview.nebula2.NebulaWebChromeClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NebulaWrapper {
    private static final String TAG = "NBSAgent.NBSNebulaWrapper";
    /**
     * Created lazily by getInstance and then kept for the life of the process, so the class check
     * in the constructor runs at most once per instance.
     */
    private static volatile NebulaWrapper instance;

    /**
     * Written only in the constructor. It gates both onActivityResumed and hookWhenFragmentReady,
     * so apps without Nebula never start the polling task.
     */
    private boolean nebulaAvailable = false;

    public static NebulaWrapper getInstance() {
        // The first check skips the lock once the instance exists. The second check, made inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (NebulaWrapper.class) {
                if (instance == null) {
                    instance = new NebulaWrapper();
                }
            }
        }
        return instance;
    }

    private NebulaWrapper() {
        this.nebulaAvailable = detectH5Activity();
    }


    private boolean detectH5Activity() {
        boolean findH5Activity = true;
        try {
            // Loading by name turns a missing Nebula library into a caught Throwable, which covers
            // both ClassNotFoundException and NoClassDefFoundError, instead of a crash.
            Class.forName("com.alipay.mobile.nebulacore.ui.H5Activity");
        } catch (Throwable e) {
            findH5Activity = false;
            Logger.debug(TAG, "not find H5Activity class, so not mpaas project");
        }

        return findH5Activity;

    }

    public void onActivityResumed(final Activity activity) {
        if (nebulaAvailable) {
            if (activity instanceof H5Activity) {
                // The string is only used as a prefix in this method's debug log messages.
                hookWhenFragmentReady(activity, "onActivityResumed", 50);
            }

        }
    }

    // Polls in the background until the activity's fragment manager is ready, then swaps in the wrapping clients.
    private void hookWhenFragmentReady(final Activity activity, final String methodName, final int sleepTimes) {
        if (nebulaAvailable && activity instanceof H5Activity) {
            Logger.debug(TAG, "find h5Activity");
            // The polling and sleeping run on an executor thread so the resume callback returns at
            // once.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The loop repeats only while the fragment manager is null or a reflective
                    // call throws, sleeping 50 ms between passes. Once a manager is found, the
                    // task makes exactly one hooking attempt and ends, even if the fragment is
                    // null, is not an H5Fragment, or lacks clients.
                    while (true) {
                        try {
                            H5FragmentManager fragmentManager = ((H5Activity) activity).getH5FragmentManager();
                            if (fragmentManager != null) {
                                Logger.debug(TAG, methodName + "fragmentManager != null");
                                // getMethod finds a public method, including inherited ones.
                                // setAccessible lets invoke succeed even when the declaring class
                                // itself is not public.
                                Method method = fragmentManager.getClass().getMethod("getCurrentFragment");
                                method.setAccessible(true);
                                Object fragment = method.invoke(fragmentManager);
                                if (fragment != null) {
                                    Logger.debug(TAG, methodName + "fragmentManager fragment is " + fragment.getClass().getName());
                                    if (fragment instanceof H5Fragment) {
                                        final H5ViewHolder rootViewHolder = ((H5Fragment) fragment).getRootViewHolder();
                                        rootViewHolder.getH5Page().getWebView();
                                        H5WebChromeClient h5WebChromeClient = rootViewHolder.getH5Page().getWebChromeClient();
                                        H5WebViewClient h5WebViewClient = rootViewHolder.getH5Page().getWebViewClient();
                                        // Both clients must exist and not be wrappers already. If
                                        // either one is null, or the page was hooked on an earlier
                                        // resume, nothing is wrapped and the task still ends at the
                                        // return below.
                                        if (h5WebChromeClient != null && h5WebViewClient != null
                                                && !(h5WebChromeClient instanceof NebulaWebChromeClient)) {
                                            final NebulaWebChromeClient delegatingWebChromeClient = new NebulaWebChromeClient(h5WebChromeClient, rootViewHolder.getH5Page());
                                            final DelegatingWebViewClient wrappedWebViewClient = new DelegatingWebViewClient(h5WebViewClient, rootViewHolder.getH5Page());

                                            // These reflective writes run on the worker thread, so
                                            // later lookups through the page return the wrappers.
                                            // Each failure is logged and the page keeps its old
                                            // client.
                                            setChromeClient(rootViewHolder.getH5Page(), delegatingWebChromeClient);
                                            setWebViewClient2(rootViewHolder.getH5Page(), wrappedWebViewClient);
                                            // WebView methods are called on the UI thread, which
                                            // is the thread Android expects for them.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        NBSNebulaJsBridge nbsJsBridge = new NBSNebulaJsBridge();
                                                        // The second argument is the global name under which
                                                        // page JavaScript reaches this object. Here the
                                                        // names are "nbsJsBridge" and "nbsDOMChanged".
                                                        rootViewHolder.getH5Page().getWebView().addJavascriptInterface(nbsJsBridge, "nbsJsBridge");

                                                        NBSJSBridgeDom nbsChanged = new NBSJSBridgeDom();
                                                        rootViewHolder.getH5Page().getWebView().addJavascriptInterface(nbsChanged, "nbsDOMChanged");
                                                        // Setting the wrappers on the WebView too means
                                                        // callbacks from the view itself, not only lookups
                                                        // through the page fields, go through the wrapping
                                                        // clients.
                                                        rootViewHolder.getH5Page().getWebView().setWebChromeClient(delegatingWebChromeClient);
                                                        rootViewHolder.getH5Page().getWebView().setWebViewClient(wrappedWebViewClient);
                                                    } catch (Throwable e) {
                                                        AgentLog.error("  activity.runOnUiThread  has an error : " + e.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    Logger.debug(TAG, methodName + "fragmentManager fragment == null");
                                }
                                // Reached whenever the manager is non-null, so a single hooking
                                // attempt is made whatever the outcome.
                                return;
                            }
                            Logger.debug(TAG, methodName + "fragmentManager == null");
                        } catch (Throwable e) {
                            Logger.debug(TAG, methodName + "error in get param", e);
                        }
                        try {
                            // The wait between polls is fixed at 50 ms.
                            Thread.sleep(50L);
                        } catch (Throwable e) {
                            Logger.debug(TAG, methodName + "error in thread sleep", e);
                        }
                    }
                }
            });
        }
    }

    // Field "j" of H5PageImpl holds the page's chrome client.
    private void setChromeClient(H5PageImpl h5Page, H5WebChromeClient h5WebChromeClient) {
        try {
            // getDeclaredField searches only H5PageImpl's own fields, not inherited ones. A
            // missing field throws NoSuchFieldException, which is caught and logged here.
            Field j = H5PageImpl.class.getDeclaredField("j");
            j.setAccessible(true);
            ReflectionUtil.setFieldValue(j, h5Page, h5WebChromeClient);
        } catch (Throwable e) {
            Logger.debug(TAG, "setValueForWebChromeClient failed",e);
        }

    }

    // Field "k" of H5PageImpl holds the page's web view client.
    private void setWebViewClient2(H5PageImpl h5Page, H5WebViewClient h5WebViewClient) {
        try {
            // Same approach as setChromeClient, but it writes to field "k".
            Field j = H5PageImpl.class.getDeclaredField("k");
            j.setAccessible(true);
            ReflectionUtil.setFieldValue(j, h5Page, h5WebViewClient);
        } catch (Throwable e) {
            Logger.debug(TAG, "setValueForWebViewClient failed",e);
        }


    }
}
