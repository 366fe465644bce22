/*
 * Checks once whether the Nebula H5 container classes can be loaded and, when they can,
 * instruments the H5 page shown by a resumed H5Activity or by a fragment passed in directly. The
 * work runs on a TaskExecutor thread that polls every 50 ms until the page can be reached.
 * hookH5Page then reads the page's chrome client and web view client, replaces them with
 * delegating wrappers through reflection, and posts the WebView changes to the UI thread. The
 * singleton holds one shared flag, h5Available, which onActivityResumed and hookCurrentFragment
 * check first.
 */
package com.networkbench.agent.impl.webview.nebula2;

import android.app.Activity;
import android.webkit.WebChromeClient;

import com.networkbench.agent.impl.instrumentation.NBSJSBridgeDom;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.nebula.NBSNebulaJsBridge;
import com.networkbench.agent.impl.util.Logger;
import com.networkbench.agent.impl.util.ReflectionUtil;
import com.networkbench.agent.impl.util.SafeRunnable;
import com.networkbench.agent.impl.util.thread.TaskExecutor;
import com.networkbench.agent.impl.webview.WebChromeClientWrapper;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.android.AndroidWebView;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.mobile.nebulacore.ui.H5Fragment;
import com.alipay.mobile.nebulacore.ui.H5FragmentManager;
import com.alipay.mobile.nebulacore.ui.H5ViewHolder;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NebulaWrapper {
    private static final String TAG = "NBSAgent.NBSYNetNebulaWrapper";

    /**
     * Set once in the constructor. When it is false, the && short-circuits before the H5Activity
     * type test, so the activity hooks never touch that class.
     */
    private boolean h5Available = false;


    private static volatile NebulaWrapper instance = null;

    /**
     * Lazily creates the single instance with double-checked locking on the class object. The
     * inner null check stops a thread that waited on the lock from building a second instance.
     */
    public static NebulaWrapper getInstance() {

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
        h5Available = isH5ActivityPresent();
    }


    /**
     * Probes by class name instead of by a direct type reference. Catching Throwable turns a
     * ClassNotFoundException or a linkage error into a plain false.
     */
    private boolean isH5ActivityPresent() {
        try {
            Class.forName("com.alipay.mobile.nebulacore.ui.H5Activity");
            return true;
        } catch (Throwable e) {
            Logger.debug(TAG, "not find H5Activity class, so not mpaas project");
            return false;
        }
    }


    /**
     * Entry point for activity lifecycle callbacks. It does nothing for an activity that is not an
     * H5Activity, or when the container classes are absent.
     */
    public void onActivityResumed(final Activity activity) {
        if (h5Available && activity instanceof H5Activity) {
            hookCurrentFragment(activity, "onActivityResumed", 50);
        }
    }


    /**
     * Polls on a background thread because the fragment manager may not exist yet when the
     * activity resumes. The loop ends as soon as a fragment manager is returned, even if it has no
     * current fragment, so a null fragment is logged and not retried. A thrown exception leads to
     * another attempt after the sleep.
     */
    private void hookCurrentFragment(final Activity activity, final String methodName, final int paramThreadSleepDelay) {
        if (h5Available && activity instanceof H5Activity) {
            Logger.debug(TAG, "find h5Activity");
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    // retries every 50 ms until the fragment manager is available
                    while (true) {
                        try {
                            final H5FragmentManager fragmentManager = ((H5Activity) activity).getH5FragmentManager();
                            if (fragmentManager != null) {
                                Logger.debug(TAG, methodName + "fragmentManager != null");
                                // getMethod finds only public methods, including inherited ones. A
                                // missing getCurrentFragment throws, which sends the loop to the
                                // retry path.
                                Method method_getCurrentFragment = fragmentManager.getClass().getMethod(
                                        "getCurrentFragment");
                                method_getCurrentFragment.setAccessible(true);
                                final Object fragment = method_getCurrentFragment.invoke(fragmentManager);
                                if (fragment != null) {
                                    Logger.debug(TAG, methodName + "fragmentManager fragment is " + fragment.getClass().getName());
                                    if (fragment instanceof H5Fragment) {
                                        hookH5Page(fragment);
                                    }
                                } else {
                                    Logger.debug(TAG, methodName + "fragmentManager fragment == null");
                                }
                                break;
                            } else {
                                Logger.debug(TAG, methodName + "fragmentManager == null");
                            }
                        } catch (Throwable e) {
                            Logger.debug(TAG, methodName + "error in get param: " + e.getMessage());
                        }

                        try {
                            Thread.sleep(50L);
                        } catch (Throwable e) {
                            Logger.debug(TAG, methodName + "error in thread sleep", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Hooks a fragment supplied by the caller and skips the activity and fragment-manager lookup.
     * hookH5Page returns quietly for input that is not an H5Fragment, so only an exception inside
     * it, such as a view holder or page that is not ready, causes the 50 ms retry. The loop keeps
     * going until a call completes without throwing.
     */
    public void hookFragment(final Object currentFragment) {
        TaskExecutor.getInstance().execute(new SafeRunnable() {
            @Override
            public void tryCatchRun() {
                while (true) {
                    try {
                        hookH5Page(currentFragment);
                        break;
                    } catch (Throwable e) {
                        Logger.debug(TAG, "error in get param:" + e.getMessage());
                    }

                    try {
                        Thread.sleep(50);
                    } catch (Throwable e) {
                        Logger.debug(TAG, "error in thread sleep: " + e.getMessage());
                    }
                }
            }
        });

    }


    /**
     * The original clients are read from the page before the replacements are written, so each
     * wrapper delegates to the client the page already had. The client fields are replaced on the
     * calling background thread, while everything that touches the WebView itself is posted to the
     * activity's UI thread.
     */
    private void hookH5Page(Object currentFragment) {

        if (!(currentFragment instanceof H5Fragment)) {
            Logger.debug(TAG, "fragment is not h5Fragment, skip");
            return;
        }

        final H5Fragment h5Fragment = (H5Fragment) currentFragment;

        final Activity activity = h5Fragment.getActivity();
        if (activity == null) {
            Logger.debug(TAG, "fragment has no activity, skip");
            return;
        }

        final H5ViewHolder holder = h5Fragment.getRootViewHolder();

        H5WebChromeClient h5WebChromeClient = holder.getH5Page().getWebChromeClient();
        H5WebViewClient h5WebViewClient = holder.getH5Page().getWebViewClient();

        // The page's private fields are overwritten by reflection, except a field that already
        // holds a wrapper. If a field cannot be found or set, the failure is only logged and the
        // page keeps its original client.
        if (!(h5WebChromeClient instanceof NebulaWebChromeClient)) {
            setWebChromeClient2(holder.getH5Page(), new NebulaWebChromeClient(h5WebChromeClient, holder.getH5Page()));
        }
        if (!(h5WebViewClient instanceof DelegatingWebViewClient)) {
            setWebViewClient(holder.getH5Page(), new DelegatingWebViewClient(h5WebViewClient, holder.getH5Page()));
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NBSNebulaJsBridge jsBridge = new NBSNebulaJsBridge();
                    // Registers two Java objects under the JavaScript names nbsJsBridge and
                    // nbsDOMChanged, which scripts in the page can call.
                    holder.getH5Page().getWebView().addJavascriptInterface(jsBridge, "nbsJsBridge");

                    NBSJSBridgeDom jsDomChange = new NBSJSBridgeDom();
                    holder.getH5Page().getWebView().addJavascriptInterface(jsDomChange, "nbsDOMChanged");

                    // Only the AndroidWebView implementation is unwrapped to reach its
                    // android.webkit WebView through getApWebview. Other implementations receive
                    // only the JavaScript interfaces.
                    APWebView apWebView = holder.getH5Page().getWebView().getInternalContentView();
                    if (apWebView instanceof AndroidWebView) {
                        Logger.debug(TAG, "apWebView instanceof AndroidWebView ");
                        WebChromeClient hookedWebChromeClient = NBSWebChromeClient
                                .getDefaultWebChromeClient(((AndroidWebView) apWebView).getApWebview());
                        // Skips wrapping when the underlying WebView already carries a
                        // WebChromeClientWrapper, so hooking the same page again does not nest
                        // wrappers.
                        if (hookedWebChromeClient instanceof WebChromeClientWrapper) {
                            Logger.debug(TAG, "NBSNebulaWrapper webchromeclient already existed  ");
                        } else {
                            ((AndroidWebView) apWebView).getApWebview().setWebChromeClient(
                                    new WebChromeClientWrapper(hookedWebChromeClient));
                            Logger.debug(TAG, "set NBSNebulaWrapper webchromeclient success");
                        }

                    } else {
                        Logger.debug(TAG, "apWebView is not instanceof AndroidWebView ");
                    }
                } catch (Throwable e) {
                    Logger.debug(TAG, "activity.runOnUiThread  has an error : " + e.getMessage());
                }
            }
        });
    }

    /**
     * getDeclaredField searches only fields declared on H5PageImpl itself, not its superclasses,
     * so h5WebChromeClient must be declared there.
     */
    private void setWebChromeClient2(H5PageImpl impl, H5WebChromeClient webChromeClient) {
        try {
            Field field = H5PageImpl.class.getDeclaredField("h5WebChromeClient");
            field.setAccessible(true);
            ReflectionUtil.setFieldValue(field, impl, webChromeClient);
        } catch (Throwable throwable) {
            Logger.debug(TAG, "setValueForWebChromeClient failed", throwable);
        }
    }

    /**
     * The same reflective write as setWebChromeClient2, aimed at the h5WebViewClient field.
     */
    private void setWebViewClient(H5PageImpl impl, H5WebViewClient webViewClient) {
        try {
            Field field = H5PageImpl.class.getDeclaredField("h5WebViewClient");
            field.setAccessible(true);
            ReflectionUtil.setFieldValue(field, impl, webViewClient);
        } catch (Throwable throwable) {
            Logger.debug(TAG, "setValueForWebViewClient failed", throwable);
        }
    }
}
