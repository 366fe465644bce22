/*
 * Builds an immersive container (a WebView, mini-app or Flutter fragment) from a launch url in the
 * background, then serves as the delegate that hosts that container and passes calls on to it.
 * newInstanceAsync creates a fresh instance, and preloadInstanceAsync checks the bundle, sorts the
 * url into a LaunchType, and either builds the container at once or parses the url as an app link.
 * One callback per launch type turns the parsed model into a fragment. Every success path stores
 * the container in mFragment before handing this instance to the caller's callback, and reports
 * the time taken since the start. Callers must wait for onSuccess before calling commmitView or
 * commmitView4Fragment or any forwarding method, since mFragment stays null until then.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.immerse.IImmerseContainer;
import com.alibaba.lightapp.runtime.immerse.IImmerseCtnrDelegate;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavBarView;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavUICallback;
import com.alibaba.lightapp.runtime.immerse.ImmerseCtnrUtils;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.nav.AppManifestParseUtil;
import com.alibaba.lightapp.runtime.nav.model.AppLinkAppOpenModel;
import com.alibaba.lightapp.runtime.nav.model.AppLinkBaseModel;
import com.alibaba.lightapp.runtime.nav.model.AppLinkH5Model;
import com.alibaba.lightapp.runtime.nav.model.AppLinkInternalH5Model;
import com.alibaba.lightapp.runtime.nav.model.AppLinkMiniAppModel;
import com.alibaba.lightapp.runtime.nav.model.AppManifestModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.wukong.Callback;
import com.selrovel.protocol.android.LWP;
import com.uc.webview.export.WebView;

import java.util.List;

import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.ActivityUtils;

/**
 * Each instance holds at most one container, and newInstanceAsync makes a new instance for every
 * launch, so one launch never sees another's state.
 */
public class ImmerseCtnrInstance implements INuvaContext, IFragmentCallback, IImmerseCtnrDelegate {

    private static final String TAG = "ImmerseCtnrInstance";
    /**
     * Set only in preloadInstanceAsync after the url checks pass. Both commit methods call
     * toString on it in their trace, so they need a preload that got past those checks.
     */
    private LaunchType mLaunchType;
    /**
     * The built container. For WebView launches it is written on the main thread, and for mini
     * apps inside the factory's create callback. The forwarding methods below read it and skip or
     * return defaults while it is null.
     */
    private IImmerseContainer mFragment;

    /**
     * The result arrives only through callback, and the new instance is never returned directly.
     */
    public static void newInstanceAsync(Context context, Bundle bundle, Callback<IImmerseCtnrDelegate> callback) {
        new ImmerseCtnrInstance().preloadInstanceAsync(context, bundle, callback);
    }

    private void preloadInstanceAsync(Context context, Bundle bundle, Callback<IImmerseCtnrDelegate> callback) {
        // Durations are reported as differences of LWP server time taken here and at completion,
        // so they include any app-link parsing and fragment creation.
        final long startTime = LWP.currentServerTime();
        // With no callback there is no way to tell the caller, so this case is only traced and
        // reported. The early failures report an elapsed time of 0 and the WEBVIEW type, because
        // the launch type is not known yet.
        if (callback == null) {
            ImmerseCtnrUtils.immerseTrace(TAG, "callback is Null!");
            ImmerseCtnrUtils.reportImmerseCtnrException(0, LaunchType.WEBVIEW, false, "", ImmerseCtnrUtils.ERRCODE_NO_CALLBACK, "No Callback!");
            return;
        }
        if (bundle == null) {
            ImmerseCtnrUtils.immerseTrace(TAG, "bundle is Null!");
            callback.onException("", "bundle is Null!");
            ImmerseCtnrUtils.reportImmerseCtnrException(0, LaunchType.WEBVIEW, false, "", ImmerseCtnrUtils.ERRCODE_NO_BUNDLE, "bundle is Null!");
            return;
        }
        String url = bundle.getString("url");
        if (TextUtils.isEmpty(url)) {
            ImmerseCtnrUtils.immerseTrace(TAG, "url is Empty!");
            callback.onException("", "url is Empty!");
            ImmerseCtnrUtils.reportImmerseCtnrException(0, LaunchType.WEBVIEW, false, "", ImmerseCtnrUtils.ERRCODE_URL_EMPTY, "url is Empty!");
            return;
        }
        // The launch type picks the branch of the switch below and is kept for the commit traces.
        this.mLaunchType = ImmerseCtnrUtils.checkLaunchType(url);
        ImmerseCtnrUtils.immerseTrace(TAG, "url : ", url, "; mLaunchType : ", this.mLaunchType.toString());
        final IImmerseCtnrFactory immerseCtnrFactory = new ImmerseCtnrFragmentFactory();

        // All three app-link callbacks are built up front, but the switch hands at most one of
        // them to AppLinkUtil.parse.
        final Callback<AppLinkBaseModel> genAppManifestAppLinkCallback = genAppManifestAppLinkCallback(context, url, bundle, immerseCtnrFactory, startTime, callback);

        final Callback<AppLinkBaseModel> genMiniAppLinkCallback = genMiniAppLinkCallback(context, url, bundle, immerseCtnrFactory, startTime, callback);

        final Callback<AppLinkBaseModel> genWebViewAppLinkCallback = genWebViewAppLinkCallback(context, url, bundle, immerseCtnrFactory, startTime, callback);

        switch (this.mLaunchType) {
            case WEBVIEW:
                // An app link is parsed first, and its model supplies the real page url. A plain
                // url is loaded as it is, with an empty app id and isApplink false.
                if (AppLinkUtil.isAppLink(url)) {
                    AppLinkUtil.parse(url, context, genWebViewAppLinkCallback);
                } else {
                    ImmerseCtnrUtils.immerseTrace(TAG, "not Applink : ", url);
                    callbackImmerseWebViewFragment(url, immerseCtnrFactory, context, "", bundle, startTime, false, callback);
                }
                break;
            case MINIAPP:
                // The gray check comes first, so a closed switch fails the launch before any
                // parsing or fragment creation.
                if (!GrayUtil.checkImmerseMiniOpen()) {
                    callback.onException("", "Immerse MiniApp gray not open!");
                    ImmerseCtnrUtils.immerseTrace(TAG, "Immerse MiniApp gray not open! url:", url);
                } else if (AppLinkUtil.isAppLink(url)) {
                    AppLinkUtil.parse(url, context, genMiniAppLinkCallback);
                } else {
                    ImmerseCtnrUtils.immerseTrace(TAG, "not Applink : ", url);
                    // A plain mini-app url goes straight to the factory. A created fragment that
                    // is not an IImmerseContainer ends in onException, and mFragment is left
                    // unchanged.
                    immerseCtnrFactory.miniAppFactory(context, url, bundle, new IImmerseCtnrFactory.createCallback() {
                        @Override
                        public void onFragmentCreate(Fragment fragment) {
                            if (fragment instanceof IImmerseContainer) {
                                ImmerseCtnrInstance.this.mFragment = (IImmerseContainer) fragment;
                                callback.onSuccess(ImmerseCtnrInstance.this);
                                ImmerseCtnrUtils.reportImmerseCtnrSucc(LWP.currentServerTime() - startTime, LaunchType.MINIAPP, false, "1");
                            } else {
                                callback.onException("", "MiniApp fragment not IImmerseContainer");
                            }
                        }
                    });
                }
                break;
            case FLUTTER:
                // The Flutter container is created synchronously and is not type-checked, so
                // onSuccess fires at once on the calling thread.
                this.mFragment = immerseCtnrFactory.flutterFactory(context, url);
                callback.onSuccess(ImmerseCtnrInstance.this);
                ImmerseCtnrUtils.reportImmerseCtnrSucc(LWP.currentServerTime() - startTime, LaunchType.FLUTTER, false, null);
                break;
            case APP_MANIFEST:
                // APP_MANIFEST has no plain-url path: it is always parsed as an app link once the
                // switch is open.
                if (!GrayUtil.checkAppLinkAppOpenReleaseOpen()) {
                    callback.onException("", "Immerse APP_MANIFEST gray not open!");
                    ImmerseCtnrUtils.immerseTrace(TAG, "Immerse APP_MANIFEST gray not open! url:", url);
                } else {
                    AppLinkUtil.parse(url, context, genAppManifestAppLinkCallback);
                }
                break;
        }
    }


    /**
     * Turns a parsed H5 app link into a WebView container. Only the internal H5 and plain H5
     * models are accepted. Every other model fails the launch, shows an error toast when that
     * switch is on, and is reported as a parse error.
     */
    private Callback<AppLinkBaseModel> genWebViewAppLinkCallback(final Context context, final String url, final Bundle bundle, final IImmerseCtnrFactory immerseCtnrFactory, final long startTime, final Callback<IImmerseCtnrDelegate> callback) {
        return new Callback<AppLinkBaseModel>() {

            public void onProgress(AppLinkBaseModel model, int progress) {
            }

            public void onSuccess(AppLinkBaseModel appLinkBaseModel) {
                // This gray switch is checked before the model is even looked at, so a closed
                // switch rejects every H5 app link.
                if (!GrayUtil.checkImmerseFullScreenOpen()) {
                    callback.onException("", "applink webview gray not open!");
                    ImmerseCtnrUtils.immerseTrace(TAG, "applink webview gray not open! url:", url);
                    return;
                }
                String homeUrl = "";
                String appId = "";
                if (appLinkBaseModel instanceof AppLinkInternalH5Model) {
                    AppLinkInternalH5Model model = (AppLinkInternalH5Model) appLinkBaseModel;
                    homeUrl = model.getHomeUrl();
                    appId = model.getMiniAppId();
                } else if (appLinkBaseModel instanceof AppLinkH5Model) {
                    AppLinkH5Model model = (AppLinkH5Model) appLinkBaseModel;
                    homeUrl = model.getHomeUrl();
                    appId = model.getAppId();
                } else {
                    callback.onException("", "appLinkBaseModel is not AppLinkInternalH5Model or AppLinkH5Model!");
                    if (SwitchManager.isFeatureOpen("ra_700x_applink_toast_opt_android")) {
                        ActivityUtils.showToast(R.string.dt_applink_url_protocol_error);
                    }
                    ImmerseCtnrUtils.reportImmerseCtnrException(LWP.currentServerTime() - startTime, LaunchType.WEBVIEW, true, "", ImmerseCtnrUtils.ERRCODE_APPLINK_PARSE, "appLinkBaseModel is not AppLinkInternalH5Model");
                    return;
                }
                // With the auth-page switch on, an empty homeUrl may be replaced from the app
                // link's fallbackUrl, and a non-empty one may have its corp id rewritten.
                if (GrayUtil.checkAppAuthPageReleaseOpen()) {
                    homeUrl = ImmerseCtnrInstance.this.replaceHomeUrlIfEmpty(homeUrl, appLinkBaseModel);
                }
                // The order matters. A fallback link, tried only for AppLinkH5Model, wins first,
                // and the caller gets onException so it stops waiting for a container. Next, an
                // empty homeUrl is rejected only while the homeurl-empty switch is on. With that
                // switch off, even an empty homeUrl still builds a WebView.
                if (SwitchManager.isFeatureOpen("ra_7010x_opt_applink_fallback_android") && appLinkBaseModel instanceof AppLinkH5Model && AppLinkUtil.tryOpenFallbackLink(context, (AppLinkH5Model) appLinkBaseModel)) {
                    callback.onException("", "immerse open fallbackLink!");
                    AppLinkUtil.trace("immerse:doOpenH5OpenAppLink :open with fallbackLink!");
                } else if (!SwitchManager.isFeatureOpen("ra_6550x_applink_homeurl_empty_android") || !TextUtils.isEmpty(homeUrl)) {
                    ImmerseCtnrUtils.immerseTrace(TAG, "h5 homeUrl Success : ", homeUrl, " appId:", appId);
                    ImmerseCtnrInstance.this.callbackImmerseWebViewFragment(homeUrl, immerseCtnrFactory, context, appId, bundle, startTime, true, callback);
                } else {
                    callback.onException("", "home url empty!");
                    ActivityUtils.showToast(R.string.dt_applink_openapp_error);
                    AppLinkUtil.trace("ImmerseCtnrInstance webview open, homeUrl is empty!");
                }
            }

            // The error is always passed to the caller, but the auth-page code under its gray
            // switch is not reported as a failure. That code is the one the mini-app callback
            // produces for a null fragment.
            public void onException(String errorCode, String errorMessage) {
                ImmerseCtnrUtils.immerseTrace(TAG, "h5 homeUrl Exception ", errorCode, errorMessage);
                callback.onException(errorCode, errorMessage);

                if (GrayUtil.checkAppAuthPageReleaseOpen() && "immerse_open_auth_page".equals(errorCode)) {
                    return;
                }
                ImmerseCtnrUtils.reportImmerseCtnrException(LWP.currentServerTime() - startTime, LaunchType.WEBVIEW, true, "", ImmerseCtnrUtils.ERRCODE_APPLINK_PARSE, errorMessage);
            }
        };
    }

    /**
     * Turns a parsed mini-app link into a mini-app container. If the model is not an
     * AppLinkMiniAppModel, dingtalkUrl and appId stay empty, and the factory is still called with
     * the empty url.
     */
    private Callback<AppLinkBaseModel> genMiniAppLinkCallback(final Context context, final String url, final Bundle bundle, final IImmerseCtnrFactory immerseCtnrFactory, final long startTime, final Callback<IImmerseCtnrDelegate> callback) {
        return new Callback<AppLinkBaseModel>() {
            public void onProgress(AppLinkBaseModel model, int progress) {
            }

            public void onSuccess(AppLinkBaseModel appLinkBaseModel) {
                String dingtalkUrl = "";
                String appId = "";
                if (appLinkBaseModel instanceof AppLinkMiniAppModel) {
                    AppLinkMiniAppModel model = (AppLinkMiniAppModel) appLinkBaseModel;
                    dingtalkUrl = model.getDingtalkUrl();
                    appId = model.getMiniAppId();
                }
                ImmerseCtnrUtils.immerseTrace(TAG, "applink openMiniApp succ: url : ", url, "; dingtalkUrl : ", dingtalkUrl);
                final String finalAppId = appId;
                immerseCtnrFactory.miniAppFactory(context, dingtalkUrl, bundle, new IImmerseCtnrFactory.createCallback() {
                    @Override
                    public void onFragmentCreate(Fragment fragment) {
                        if (fragment instanceof IImmerseContainer) {
                            ImmerseCtnrInstance.this.mFragment = (IImmerseContainer) fragment;
                            callback.onSuccess(ImmerseCtnrInstance.this);
                            ImmerseCtnrUtils.reportImmerseCtnrSucc(LWP.currentServerTime() - startTime, LaunchType.MINIAPP, true, finalAppId);
                        } else if (GrayUtil.checkAppAuthPageReleaseOpen() && fragment == null) {
                            callback.onException("immerse_open_auth_page", " openAppAuthPage is true");
                        } else {
                            callback.onException("", "MiniApp fragment not IImmerseContainer");
                        }
                    }
                });
            }

            public void onException(String errorCode, String errorMessage) {
                ImmerseCtnrUtils.immerseTrace(TAG, "miniapp homeUrl Exception ", errorCode, errorMessage);
                callback.onException(errorCode, errorMessage);
                ImmerseCtnrUtils.reportImmerseCtnrException(LWP.currentServerTime() - startTime, LaunchType.MINIAPP, true, "-1", 0, errorMessage);
            }
        };
    }

    /**
     * Handles the app-manifest launch type, whose parse failures mostly fall back to showing the
     * original url in a WebView.
     */
    private Callback<AppLinkBaseModel> genAppManifestAppLinkCallback(final Context context, final String url, final Bundle bundle, final IImmerseCtnrFactory immerseCtnrFactory, final long startTime, final Callback<IImmerseCtnrDelegate> callback) {
        return new Callback<AppLinkBaseModel>() {
            @Override
            public void onException(String errorCode, String errorMessage) {
                ImmerseCtnrUtils.immerseTrace(TAG, "app manifest Exception ", errorCode, errorMessage);
                // For error code "4", the app-link fallback service gets the first chance. If it
                // handles the url, the caller receives the error and no container is built.
                if ("4".equals(errorCode) && AppLinkUtil.handleUsingAppLinkFallbackService(context, url, bundle)) {
                    callback.onException(errorCode, errorMessage);
                    ImmerseCtnrUtils.immerseTrace(TAG, "genAppManifestAppLinkCallback handleUsingAppLinkFallbackService true, url:", url);
                } else {
                    // The auth-page code is passed to the caller as is. Any other error, including
                    // "4" when the fallback service declines, still succeeds for the caller by
                    // opening the original url as a WebView.
                    if ("immerse_open_auth_page".equals(errorCode)) {
                        callback.onException(errorCode, errorMessage);
                    } else {
                        callbackImmerseWebViewFragment(url, immerseCtnrFactory, context, "", bundle, startTime, true, callback);
                    }
                    // Failures are reported only when they were neither the auth-page code nor
                    // "4".
                    if (!"immerse_open_auth_page".equals(errorCode) && !"4".equals(errorCode)) {
                        ImmerseCtnrUtils.reportImmerseCtnrException(LWP.currentServerTime() - startTime, LaunchType.APP_MANIFEST, true, "", ImmerseCtnrUtils.ERRCODE_APPLINK_PARSE, errorMessage);
                    }
                }
            }

            @Override
            public void onProgress(AppLinkBaseModel model, int progress) {
            }

            @Override
            public void onSuccess(AppLinkBaseModel appLinkBaseModel) {
                // Only an AppLinkAppOpenModel goes on to the manifest request. From that request,
                // the caller's callback is reached only through error code "11" with the app-open
                // gray switch on.
                if (appLinkBaseModel instanceof AppLinkAppOpenModel) {
                    AppLinkAppOpenModel appOpenModel = (AppLinkAppOpenModel) appLinkBaseModel;
                    AppManifestParseUtil.requestAppManifestModel(appOpenModel, null, new Callback<AppManifestModel>() {
                        @Override
                        public void onSuccess(AppManifestModel model) {
                        }

                        @Override
                        public void onException(String errorCode, String errorMessage) {
                            if (GrayUtil.checkAppLinkAppOpenReleaseOpen() && "11".equals(errorCode)) {
                                // The fallback service is tried before the WebView, so the caller
                                // sees either an error (the service took the url) or a WebView
                                // container of the original url.
                                if (AppLinkUtil.handleUsingAppLinkFallbackService(context, url, bundle)) {
                                    callback.onException(errorCode, errorMessage);
                                    ImmerseCtnrUtils.immerseTrace(TAG, "genAppManifestAppLinkCallback handleUsingAppLinkFallbackService true, url:", url);
                                } else {
                                    callbackImmerseWebViewFragment(url, immerseCtnrFactory, context, "", bundle, startTime, true, callback);
                                }
                            }
                        }

                        @Override
                        public void onProgress(AppManifestModel model, int progress) {

                        }
                    });
                }
            }
        };
    }

    /**
     * Builds a WebView container for homeUrl. The fragment is created on the main thread through
     * ExecutorUtils.runOnMain, so callback.onSuccess and the success report also run there, after
     * this method has returned. Both the app-link and plain-url paths end here.
     */
    private void callbackImmerseWebViewFragment(String homeUrl, final IImmerseCtnrFactory immerseCtnrFactory, final Context context, final String fAppId, final Bundle bundle, final long startTime, final boolean isApplink, final Callback<IImmerseCtnrDelegate> callback) {
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.setUrl(homeUrl);
        ExecutorUtils.runOnMain(new Runnable() {
            public void run() {
                // The casts that follow assume webviewFactory returns an ImmerseWebViewFragment.
                // preLoad runs before this instance is registered as the fragment callback, and
                // the bundle extras are passed only when the input-api switch is on.
                ImmerseCtnrInstance.this.mFragment = immerseCtnrFactory.webviewFactory(webViewModel);
                ((ImmerseWebViewFragment) ImmerseCtnrInstance.this.mFragment).preLoad(context);
                ((ImmerseWebViewFragment) ImmerseCtnrInstance.this.mFragment).setFragmentCallback(ImmerseCtnrInstance.this);
                if (SwitchManager.isFeatureOpen("ra_6555x_immerse_input_api_android")) {
                    ((ImmerseWebViewFragment) ImmerseCtnrInstance.this.mFragment).putExtra(bundle);
                }
                callback.onSuccess(ImmerseCtnrInstance.this);
                ImmerseCtnrUtils.reportImmerseCtnrSucc(LWP.currentServerTime() - startTime, LaunchType.WEBVIEW, isApplink, fAppId);
            }
        });
    }

    /**
     * Picks the url a WebView should open. A non-empty homeUrl is returned, with its corp id
     * replaced by the current one when the app-open gray switch is on. An empty homeUrl falls back
     * to the app link's fallbackUrl query parameter. For example, an app link whose query holds
     * fallbackUrl=abc gives "abc".
     */
    private String replaceHomeUrlIfEmpty(String homeUrl, AppLinkBaseModel appLinkBaseModel) {
        String urlWithoutCorpId = "";
        if (!TextUtils.isEmpty(homeUrl)) {
            return GrayUtil.checkAppLinkAppOpenReleaseOpen() ? AppLinkUtil.replaceCorpIdIfNeed(homeUrl, AppContextHolder.getInstance().getContext()) : homeUrl;
        } else if (appLinkBaseModel == null) {
            return "";
        } else {
            try {
                String appLink = appLinkBaseModel.getAppLink();
                String fallbackUrl = Uri.parse(appLink).getQueryParameter("fallbackUrl");
                // With this switch on, a missing parameter gives null. The caller's
                // TextUtils.isEmpty check treats null as empty. With the switch off, a missing or
                // empty fallbackUrl gives the whole app link instead.
                if (SwitchManager.isFeatureOpen("ra_6550x_applink_homeurl_empty_android")) {
                    return fallbackUrl;
                }
                if (!TextUtils.isEmpty(fallbackUrl)) {
                    return fallbackUrl;
                }
                return appLink;
            } catch (Exception e) {
                return urlWithoutCorpId;
            }
        }
    }

    @Override
    public void commmitView(Context context, int containerViewId, String tag) {
        ImmerseCtnrUtils.immerseTrace(TAG, "do commmitView : ", "containerViewId, ", containerViewId, "; mLaunchType : ", this.mLaunchType.toString());
        if ((context instanceof FragmentActivity) && (this.mFragment instanceof Fragment)) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // An empty tag defaults to "home_page", so a later lookup by that tag finds this
            // container.
            if (TextUtils.isEmpty(tag)) {
                tag = "home_page";
            }
            transaction.add(containerViewId, (Fragment) this.mFragment, tag);
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, at the risk of the add being lost if state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void commmitView4Fragment(Fragment fragment, int containerViewId, String tag) {
        ImmerseCtnrUtils.immerseTrace(TAG, "do commmitView4Fragment : ", "containerViewId, ", containerViewId, "; mLaunchType : ", this.mLaunchType.toString());
        if (this.mFragment instanceof Fragment) {
            try {
                FragmentManager fragmentManager = fragment.getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (TextUtils.isEmpty(tag)) {
                    tag = "home_page";
                }
                transaction.add(containerViewId, (Fragment) this.mFragment, tag);
                transaction.addToBackStack(tag);
                transaction.commitAllowingStateLoss();
            } catch (Throwable th) {
                ImmerseCtnrUtils.immerseTrace(TAG, "commmitView4Fragment exception : ", String.valueOf(th));
            }
        }
    }

    @Override
    public void setImmerseCtnrUICallback(IImmerseNavUICallback iImmerseNavUICallback) {
        // checkCtnrNotNull guards this and the other forwarding calls, so calls made before a
        // container exists do nothing.
        if (ImmerseCtnrUtils.checkCtnrNotNull(this.mFragment)) {
            ImmerseCtnrUtils.immerseTrace(TAG, "do setImmerseCtnrUICallback");
            this.mFragment.setImmerseCtnrUICallback(iImmerseNavUICallback);
        }
    }

    @Override
    public void handleCtnrMaximize() {
        if (ImmerseCtnrUtils.checkCtnrNotNull(this.mFragment)) {
            ImmerseCtnrUtils.immerseTrace(TAG, "do handleCtnrMaximize");
            this.mFragment.handleCtnrMaximize();
        }
    }

    @Override
    public void handleCtnrMinimize() {
        if (ImmerseCtnrUtils.checkCtnrNotNull(this.mFragment)) {
            ImmerseCtnrUtils.immerseTrace(TAG, "do handleCtnrMinimize");
            this.mFragment.handleCtnrMinimize();
        }
    }

    @Override
    public void handleClose() {
        if (ImmerseCtnrUtils.checkCtnrNotNull(this.mFragment)) {
            ImmerseCtnrUtils.immerseTrace(TAG, "do handleClose");
            this.mFragment.handleClose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach the container only while this feature switch is on, and are
        // dropped otherwise.
        if (SwitchManager.isFeatureOpen("ra_6515x_input_camera_result_android") && ImmerseCtnrUtils.checkCtnrNotNull(this.mFragment)) {
            this.mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getCtnrNavBarBackgroundColor() {
        if (mFragment != null) {
            return mFragment.getCtnrNavBarBackgroundColor();
        }
        // -1 is the value returned when there is no container yet.
        return -1;
    }

    @Override
    public boolean canScrollToTop() {
        if (mFragment != null) {
            return mFragment.canScrollToTop();
        }
        return false;
    }

    @Override
    public void triggerMessage() {

    }

    @Override
    public void consumeMessage(long lastMessageId) {

    }

    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String tabId) {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public void onWebViewInit(RimetWebView rimetWebView) {

    }

    @Override
    public void postMessage(List<String> listForTargets, NavMessageQueue.NavMessage navMessage) {

    }

    @Override
    public void onPageStatusChanged(String navId, String event, int type, JSONObject additionalInfo) {

    }

    @Override
    public void onTabPageStatusChanged(String navId, String event, int type, JSONObject additionalInfo) {

    }

    @Override
    public void updateActionBarByUrl(String url) {

    }

    @Override
    public void setTitle(String title) {
        if (ImmerseCtnrUtils.checkCtnrNotNull(this.mFragment)) {
            this.mFragment.setTitle(title);
        }
    }

    @Override
    public void setMenuShow(boolean flag) {

    }

    @Override
    public String getCurrentNavId() {
        return null;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public INuvaContext getNuvaContext() {
        // The delegate is its own INuvaContext.
        return this;
    }

    @Override
    public WebView getImmerseWebView() {
        if (ImmerseCtnrUtils.checkCtnrNotNull(this.mFragment)) {
            return this.mFragment.getImmerseWebView();
        }
        return null;
    }


    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> dataModelType) {
        // Only requests for NavigationModel are served, and only for a WebView container whose nav
        // bar view exists. Every other case returns null.
        if (!NavigationModel.class.equals(dataModelType)) {
            return null;
        }
        if (this.mFragment instanceof ImmerseWebViewFragment) {
            IImmerseNavBarView view = ((ImmerseWebViewFragment) this.mFragment).getImmerseBarView();
            if (view != null) {
                return view.getDelegateModel();
            }
        }
        return null;
    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    /**
     * Set from checkLaunchType, and used both to branch in preloadInstanceAsync and to label the
     * success and failure reports.
     */
    public static enum LaunchType {
        MINIAPP,
        WEBVIEW,
        FLUTTER,
        APP_MANIFEST
    }
}
