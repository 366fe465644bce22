/*
 * Opens Flutter pages, builds Flutter fragments and pushes language or theme changes into Flutter,
 * making sure the engine is loaded before each of these. Every public entry first notes whether
 * engine init was already done. It then asks FlutterEngineLoader to load the engine and does its
 * real work in the success callback, so one code path covers both cold and warm starts. URL-driven
 * entries parse the query once and pick one of three modes: float, modal or a normal page, checked
 * in that order. Each outcome is reported to FlutterMonitor with the cold-start flag and the page
 * or call name, and failures go on to an optional FailBackListener.
 */
package com.alibaba.dingtalk.flutterimpl;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.flutterinterface.FlutterInterface;

import io.flutter.embedding.android.FlutterFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.FlutterEngineLoader;
import taurus.EngineInitCallback;
import taurus.FlutterEngineManager;
import taurus.FlutterEventDispatcher;
import taurus.FlutterEventEmitter;
import taurus.FlutterNavigator;
import taurus.FlutterMonitor;
import taurus.FlutterSwitch;
import taurus.FlutterSwitches;
import taurus.FlutterLogger;
import taurus.FlutterUrlUtils;
import taurus.FailBackListener;
import taurus.ResultCallback5;
import taurus.ValueHolder;

/**
 * Declares no instance fields; engine readiness is read from the FlutterEngineManager singleton on
 * every call.
 */
@RegisterPlugin("module_flutter_impl")
public class FlutterImpl extends FlutterInterface {

    /**
     * Read once when the class loads and passed as the first loadEngine argument by the float,
     * modal, language and theme paths; the page-mode and async-fragment paths pass true instead.
     */
    private static final boolean mIsGp = FlutterSwitch.isOn();

    private static final String TAG = "FlutterImpl";

    /**
     * Reads readiness straight from the engine manager and never starts a load.
     */
    @Override
    public boolean isServiceInitDone(){
        return FlutterEngineManager.getInstance().isInitDone();
    }

    @Override
    public void onApplicationCreate() {

    }

    /**
     * Only sets up monitoring; the engine is not touched here, so it stays unloaded until a
     * pre-init or the first page or event request.
     */
    @Override
    public void init(Application applicationContext) {
        FlutterMonitor.init();
    }

    /**
     * Starts engine pre-init without checking any switch, unlike initFlutter; success just defers
     * to the base callback.
     */
    @Override
    public void preInitFlutter() {
        FlutterEngineManager.getInstance().preInit(false, new EngineInitCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                super.onFail(errorCode, errorMsg);
                // A null or empty code or message becomes an empty string, so the failure report
                // never gets null fields.
                FlutterMonitor.reportFail("FlutterEnginePreLoadInit", TextUtils.isEmpty(errorCode) ? "" : errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            }
        });
    }

    @Override
    public void initFlutter() {
        // When the switch is off this call does nothing, and the engine is left to load on the
        // first request that needs it.
        if (FlutterSwitches.isInitFlutterEnabled()) {
            FlutterEngineManager.getInstance().preInit(false, new EngineInitCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    super.onFail(errorCode, errorMsg);
                    FlutterMonitor.reportFail("FlutterEnginePreLoadInit", TextUtils.isEmpty(errorCode) ? "" : errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            });
        }
    }

    @Override
    public void openFlutterPageByOriginUrl(final Context context, final Uri uri) {
        final Map<String, Object> queryParams = FlutterUrlUtils.parseQueryParams(uri);
        final String pageName = FlutterUrlUtils.getPageName(queryParams);
        // Captured before any load starts, so it records whether this request found the engine
        // cold; the callbacks use this snapshot because by the time they run, init has finished.
        final boolean engineUninit = !FlutterEngineManager.getInstance().isInitDone();
        // Passes false here, whereas navFlutterPage passes true; the page-mode branch recomputes
        // params from queryParams with the same false.
        final Map<String, Object> params = FlutterUrlUtils.getPageParams(queryParams, false);
        boolean forbidStatusBarRefresh = FlutterUrlUtils.isForbidStatusBarRefresh(params);
        final boolean usesAppPassParams = FlutterUrlUtils.usesAppPassParams(params);

        // Float is tested before modal, so a URL that asks for both opens as a float page; only
        // the last branch goes through handlePageModeNavigation.
        if (FlutterUrlUtils.isFloatMode(queryParams)) {//是否半屏模式
            handleFloatModeNavigation(context, uri, engineUninit, usesAppPassParams, pageName, null, "openFlutterPageByOriginUrl", forbidStatusBarRefresh);
        } else if (FlutterUrlUtils.isModalMode(queryParams)){//是否模态模式
            handleModalModeNavigation(context, uri, engineUninit, usesAppPassParams, pageName, "openFlutterPageByOriginUrl");
        } else {
            // Page mode loads with both flags true; no timer starts here, so the duration reported
            // later covers only navigation, not engine loading.
            FlutterEngineLoader.loadEngine(true, true, new EngineInitCallback() {
                @Override
                public void onSuccess() {
                    handlePageModeNavigation(context, queryParams, engineUninit, false, null);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    // This entry has no listener, so a failure is only reported to the monitor and
                    // the caller is never told.
                    FlutterMonitor.reportPageOpenFail(engineUninit, usesAppPassParams, pageName, errorCode, "engine_init_error:openFlutterPageByOriginUrl, msg: " + errorMsg);
                }
            });
        }
    }

    /**
     * Loads the engine, then opens the whole URI as a modal page. start is taken before loading,
     * so a cold start's load time is counted: 400 ms to load plus 50 ms in showDialog reports
     * 450. No listener is accepted, so a failure here is only reported.
     */
    private void handleModalModeNavigation(final Context context, final Uri uri, final boolean engineUninit, final boolean usesAppPassParams, final String pageName, final String where) {
        final long start = System.currentTimeMillis();
        FlutterEngineLoader.loadEngine(mIsGp,false, new EngineInitCallback() {
            @Override
            public void onSuccess() {
                FlutterNavigator.showDialog(context, uri);
                FlutterMonitor.reportPageOpenSuccess(engineUninit, usesAppPassParams, pageName, System.currentTimeMillis() - start);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                FlutterMonitor.reportPageOpenFail(engineUninit, usesAppPassParams, pageName, "ENGINE_INIT_ERROR", "engine_init_error:" + where +" ,msg: " + errorMsg);
            }
        });
    }

    /**
     * Builds a child Flutter fragment for the URI and hands it to FlutterNavigator as a float
     * page. where names the calling entry and only appears in error text. The listener, if any, is
     * told both on engine failure and on a null fragment, always with NAV_FLUTTER_PAGE_ERROR,
     * while the monitor gets the more exact code.
     */
    private void handleFloatModeNavigation(final Context context, final Uri uri, final boolean engineUninit, final boolean usesAppPassParams, final String pageName, final FailBackListener listener, final String where, final boolean forbidStatusBarRefresh) {
        final long start = System.currentTimeMillis();
        FlutterEngineLoader.loadEngine(mIsGp, false, new EngineInitCallback() {
            @Override
            public void onSuccess() {
                // The fragment comes through getInterfaceImpl() and takes the full URI string, so
                // page parameters are parsed again from the URL rather than taken from the
                // caller's queryParams.
                androidx.fragment.app.Fragment childFlutterFragment = getInterfaceImpl().getFlutterFragment(context, uri.toString(), forbidStatusBarRefresh);
                if (childFlutterFragment != null) {
                    // Unlike the modal path, success is reported before the page is opened, so the
                    // elapsed time leaves out showBottomSheet.
                    FlutterMonitor.reportPageOpenSuccess(engineUninit, usesAppPassParams, pageName, System.currentTimeMillis() - start);
                    FlutterNavigator.showBottomSheet(context, uri, childFlutterFragment);
                } else {
                    FlutterMonitor.reportPageOpenFail(engineUninit, usesAppPassParams, pageName, "NAV_FLOAT_FLUTTER_PAGE_ERROR", "flutter float mode open error: " + where);
                    FlutterLogger.logError(where + ":isFloatMode:childFlutterFragment is null");
                    if (listener!=null) {
                        listener.onFailBack("NAV_FLUTTER_PAGE_ERROR", "flutter open error: " + where);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                FlutterMonitor.reportPageOpenFail(engineUninit, usesAppPassParams, pageName, "ENGINE_INIT_ERROR", "engine_init_error:" + where +", msg: " + errorMsg);
                if (listener!=null) {
                    listener.onFailBack("NAV_FLUTTER_PAGE_ERROR", "flutter open error: " + where);
                }
            }
        });
    }

    /**
     * Opens a regular Flutter page once the engine is ready. Every page setting is re-read from
     * queryParams here, so callers pass only the parsed map; isNav goes to getPageParams and
     * nowhere else. The result comes back through NavCallback, and a failure goes to both the
     * monitor and the listener with the same code and message.
     */
    private void handlePageModeNavigation(final Context context, Map<String, Object> queryParams, final boolean engineUninit, final boolean isNav, final FailBackListener listener) {
        final String pageName = FlutterUrlUtils.getPageName(queryParams);
        Map<String, Object> params = FlutterUrlUtils.getPageParams(queryParams, isNav);
        String callbackId = FlutterUrlUtils.getCallbackId(queryParams);
        boolean isTransParent = FlutterUrlUtils.isTransparent(queryParams);
        boolean singleTask = FlutterUrlUtils.isSingleTask(queryParams);
        final boolean usesAppParam = FlutterUrlUtils.usesAppPassParams(params);
        // Timed from just before openFlutterPage, so a figure like 30 ms reflects navigation alone, even
        // on a cold start.
        final long start = System.currentTimeMillis();
        FlutterNavigator.openFlutterPage(context, pageName, callbackId, params, singleTask, isTransParent, null, new FlutterNavigator.OpenCallback() {
            @Override
            public void onSuccess() {
                FlutterMonitor.reportPageOpenSuccess(engineUninit, usesAppParam, pageName, System.currentTimeMillis() - start);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                FlutterMonitor.reportPageOpenFail(engineUninit, usesAppParam, pageName, errorCode, errorMsg);
                if (listener!=null) {
                    listener.onFailBack(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Makes the same three-way choice as openFlutterPageByOriginUrl, but reads page parameters
     * with true and carries the caller's listener into the float and page paths; the modal path
     * does not take it.
     */
    @Override
    public void navFlutterPage(final Context context, Uri uri, final FailBackListener listener) {
        final Map<String, Object> queryParams = FlutterUrlUtils.parseQueryParams(uri);
        final String pageName = FlutterUrlUtils.getPageName(queryParams);
        final boolean engineUninit = !FlutterEngineManager.getInstance().isInitDone();
        Map<String, Object> params = FlutterUrlUtils.getPageParams(queryParams, true);
        final boolean forbidStatusBarRefresh = FlutterUrlUtils.isForbidStatusBarRefresh(params);

        final boolean usesAppPassParams = FlutterUrlUtils.usesAppPassParams(params);

        if (FlutterUrlUtils.isFloatMode(queryParams)) {//是否半屏模式
            handleFloatModeNavigation(context, uri, engineUninit, usesAppPassParams, pageName, listener, "navFlutterPage", forbidStatusBarRefresh);
        } else if (FlutterUrlUtils.isModalMode(queryParams)){//是否模态模式
            handleModalModeNavigation(context, uri, engineUninit, usesAppPassParams, pageName, "navFlutterPage");
        } else {
            FlutterEngineLoader.loadEngine(true, true, new EngineInitCallback() {
                @Override
                public void onSuccess() {
                    handlePageModeNavigation(context, queryParams, engineUninit, true, listener);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    // The listener receives the loader's own code and message, not the
                    // ENGINE_INIT_ERROR code used in the monitor report below.
                    if (listener!=null) {
                        listener.onFailBack(errorCode, errorMsg);
                    }
                    FlutterMonitor.reportPageOpenFail(engineUninit, usesAppPassParams, pageName, "ENGINE_INIT_ERROR", "engine_init_error:navFlutterPage, msg: " + errorMsg);
                }
            });
        }
    }

    /**
     * Pushes a locale into Flutter as a language_changed event whose lang value is
     * Locale.toString(), so Locale("zh", "CN") sends zh_CN. A null argument falls back to the
     * configured locale; if that is null too, nothing is sent or reported.
     */
    @Override
    public void handleLanguageChanged(Locale argLocale) {
        if (argLocale == null) {
            Locale configLocale = AppContextHolder.getInstance().getAppRuntime().getLocale();
            if (configLocale == null) {
                return;
            }
            argLocale = configLocale;
        }

        // Built before loading and captured by the callback, so the event carries the locale as it
        // was at call time even when the engine finishes later.
        final HashMap<String, String> eventArguments = new HashMap<>(1);
        eventArguments.put("lang", argLocale.toString());
        final boolean engineUninit = !FlutterEngineManager.getInstance().isInitDone();
        FlutterEngineLoader.loadEngine(mIsGp,false, new EngineInitCallback() {
            @Override
            public void onSuccess() {
                // The switch is read when the engine is ready, not when the change happened, so
                // the sender used depends on the switch at that moment.
                if (FlutterSwitches.useEventEmitter()) {
                    FlutterEventEmitter.getInstance().sendEvent("language_changed", eventArguments);
                } else {
                    FlutterEventDispatcher.getInstance().sendEvent("language_changed", eventArguments);
                }
                FlutterMonitor.reportCallSuccess(engineUninit, "handleLanguageChanged");
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                FlutterMonitor.reportCallFail(engineUninit, "handleLanguageChanged", "ENGINE_INIT_ERROR", "engine_init_error, msg: " + errorMsg);
            }
        });
    }

    /**
     * Sends an events_app_setting event with a single colorScheme entry once the engine is ready;
     * it takes no input, so there is no null case.
     */
    @Override
    public void handleThemeChanged() {
        final HashMap<String, String> eventArguments = new HashMap<>(1);
        // ThemeHelper.d() returning true gives "0" and false gives "1"; the value is always one of
        // these two strings.
        eventArguments.put("colorScheme", ThemeHelper.d() ? "0" : "1");
        final boolean engineUninit = !FlutterEngineManager.getInstance().isInitDone();
        FlutterEngineLoader.loadEngine(mIsGp,false, new EngineInitCallback() {
            @Override
            public void onSuccess() {
                if (FlutterSwitches.useEventEmitter()) {
                    FlutterEventEmitter.getInstance().sendEvent("events_app_setting", eventArguments);
                } else {
                    FlutterEventDispatcher.getInstance().sendEvent("events_app_setting", eventArguments);
                }
                FlutterMonitor.reportCallSuccess(engineUninit, "handleThemeChanged");
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                FlutterMonitor.reportCallFail(engineUninit, "handleThemeChanged", "ENGINE_INIT_ERROR", "engine_init_error, msg: " + errorMsg);
            }
        });
    }

    /**
     * Delegates with forbidStatusBarRefresh false, so setFlag gets false whenever the result is
     * one of the app's Flutter fragments (a ValueHolder).
     */
    @Override
    public androidx.fragment.app.Fragment getFlutterFragment(Context context, String url){
        return getFlutterFragment(context, url, false);
    }

    /**
     * Builds the same fragment as the three-argument getFlutterFragment, but inside the loader's
     * success callback, and hands it to callback. An empty or null url returns at once and the
     * callback is never called. On engine failure the callback gets null; a null callback is
     * allowed and simply skipped.
     */
    @Override
    public void getFlutterFragmentAsync(final Context context, String url, final boolean forbidStatusBarRefresh, final ResultCallback5<androidx.fragment.app.Fragment> callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Map<String, Object> queryParams = FlutterUrlUtils.parseQueryParams(Uri.parse(url));
        final String pageName = FlutterUrlUtils.getPageName(queryParams);
        final Map<String, Object> params = FlutterUrlUtils.getPageParams(queryParams, true);

        final String callbackId = FlutterUrlUtils.getCallbackId(queryParams);
        final boolean engineUninit = !FlutterEngineManager.getInstance().isInitDone();
        final boolean singleTask = FlutterUrlUtils.isSingleTask(queryParams);
        // Loads with the first flag true, while the sync form's loadEngineSync is given only
        // false.
        FlutterEngineLoader.loadEngine(true,false, new EngineInitCallback() {
            @Override
            public void onSuccess() {
                FlutterMonitor.reportCallSuccess(engineUninit, "getFlutterFragment");
                FlutterFragment flutterFragment = FlutterNavigator.createFragment(pageName, params, callbackId, singleTask);
                // createFragment is declared to return FlutterFragment; only the app subclass
                // takes the status bar flag, and a null result fails the instanceof test and is
                // passed on as null.
                if (flutterFragment instanceof ValueHolder) {
                    ((ValueHolder) flutterFragment).setFlag(forbidStatusBarRefresh);
                }
                if(callback != null) {
                    callback.onResult(flutterFragment);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                FlutterMonitor.reportCallFail(engineUninit, "getFlutterFragment", "ENGINE_INIT_ERROR", "engine_init_error, msg: " + errorMsg);
                if(callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    @Override
    public boolean canScrollToTop(androidx.fragment.app.Fragment fragment) {
        // True only for an app Flutter fragment (a ValueHolder) whose getValue() is nonzero; any
        // other fragment, or null, gives false.
        if (fragment instanceof ValueHolder) {
            return ((ValueHolder) fragment).getValue() != 0.0;
        }
        return false;
    }

    /**
     * Builds the fragment on the calling thread: the boolean from loadEngineSync decides whether a
     * fragment is made, and on failure null is returned and reported with ENGINE_INIT_ERROR. An
     * empty or null url returns null before any parsing or reporting.
     */
    @Override
    public androidx.fragment.app.Fragment getFlutterFragment(Context context, String url, boolean forbidStatusBarRefresh) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, Object> queryParams = FlutterUrlUtils.parseQueryParams(Uri.parse(url));
        String pageName = FlutterUrlUtils.getPageName(queryParams);
        Map<String, Object> params = FlutterUrlUtils.getPageParams(queryParams, true);
        String callbackId = FlutterUrlUtils.getCallbackId(queryParams);
        // Read before loadEngineSync, so a call that itself triggers engine loading is reported as
        // a cold one.
        boolean engineUninit = !FlutterEngineManager.getInstance().isInitDone();
        boolean singleTask = FlutterUrlUtils.isSingleTask(queryParams);

        if (FlutterEngineLoader.loadEngineSync(false)){
            FlutterMonitor.reportCallSuccess(engineUninit, "getFlutterFragment");
            FlutterFragment flutterFragment = FlutterNavigator.createFragment(pageName, params, callbackId, singleTask);
            if (flutterFragment instanceof ValueHolder) {
                ((ValueHolder) flutterFragment).setFlag(forbidStatusBarRefresh);
            }
            return flutterFragment;
        } else {
            FlutterMonitor.reportCallFail(engineUninit, "getFlutterFragment", "ENGINE_INIT_ERROR", "engine_init_error");
            return null;
        }
    }
}
