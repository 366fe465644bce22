/*
 * Hosts one web page in a fragment by owning a RuntimeWebViewLayout that can be built before the
 * fragment is shown. newInstance stores the WebViewModel in the arguments, and preLoad reads it
 * back to build the layout. The layout is either taken from PreloadManager, rebound when the
 * keep-alive switches allow reuse, or built fresh. onCreateView then hands that layout to the
 * container, and lifecycle, key and navigation calls are forwarded to it, with the isPaused flag
 * making pause and resume act only on a real change. The layout reports URL, title, page status
 * and menu changes back through the IWebViewCallback methods, which relay them to the
 * IFragmentCallback and the FrameNavigationModel wired up by setFragmentCallback.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.preload.PreloadManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

import taurus.StringUtils2;
import taurus.Logger3;

public class RuntimeWebViewFragmentV4 extends BaseRuntimeFragmentV4 implements RuntimeWebViewLayout.IWebViewCallback {

    /**
     * Bundle key under which newInstance stores the WebViewModel and preLoad reads it back.
     */
    protected static final String WEBVIEW_MODEL_KEY = "webview_model_key";

    private static final String TAG = RuntimeWebViewFragmentV4.class.getName();

    protected RuntimeWebViewLayout mRuntimeWebViewLayout;
    private IFragmentCallback mFragmentCallback;
    /**
     * Context given to preLoad; it is the base for new layouts and for rebinding preloaded ones,
     * and onCreateView passes it back into preLoad, so it stays null until preLoad has run once.
     */
    private Context mContext;
    /**
     * Set only when the callback's Nuva context provides a NavigationModel; while null, title
     * changes and nav pause or resume skip the navigation model.
     */
    private FrameNavigationModel mFragmentNavigationModel;
    /**
     * Starts true so the first handleNavResume takes the resume path, while a handleNavPause
     * before any resume does nothing.
     */
    private boolean isPaused = true;

    /**
     * Only packs the model into the arguments; no layout exists until preLoad or onCreateView
     * runs.
     */
    public static RuntimeWebViewFragmentV4 newInstance(WebViewModel webViewModel) {
        RuntimeWebViewFragmentV4 fragment = new RuntimeWebViewFragmentV4();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WEBVIEW_MODEL_KEY, webViewModel);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void preLoad(Context context) {
        this.mContext = context;
        // Relies on arguments set by newInstance; the model itself may still be null, which later
        // yields a layout without an initialised WebView.
        WebViewModel webViewModel = (WebViewModel) getArguments().getSerializable(WEBVIEW_MODEL_KEY);
        // With a null context no layout is built, but the trace still runs, using an empty URL
        // when the model is null.
        if (context != null) {
            initRuntimeWebViewLayout(webViewModel);
        }
        String url = webViewModel != null ? webViewModel.getUrl() : "";
        RuntimeTrace.trace("RuntimeStart", url, "RuntimeWebViewFragment preLoad",
                new Object[]{"RuntimeWebViewFragment preLoad completed"});
    }

    /**
     * Decides between reuse and replacement: with both gray switches on, an existing layout is
     * kept and only rebound, otherwise a new one always replaces it. The callback is told about
     * the wrapper each time, and the fragment registers itself as listener last so that a
     * replacement layout also reports back here.
     */
    private void initRuntimeWebViewLayout(WebViewModel webViewModel) {
        if (GrayUtil.checkImmerseDokodemoReleaseOpen()
                && SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            if (mRuntimeWebViewLayout == null) {
                mRuntimeWebViewLayout = createWebViewLayout(webViewModel);
            } else {
                updateWebViewLayout(webViewModel);
            }
        } else {
            mRuntimeWebViewLayout = createWebViewLayout(webViewModel);
        }

        if (mFragmentCallback != null) {
            mFragmentCallback.onWebViewInit(mRuntimeWebViewLayout.getWebViewWrapper());
        }
        mRuntimeWebViewLayout.setIWebViewListener(this);
    }

    /**
     * Prefers the preloaded view when the model carries a preload model. Its context must be a
     * MutableContextWrapper whose base is switched to mContext. If that cast or call throws, the
     * preloaded WebView is destroyed and a fresh layout is built, and a null from PreloadManager
     * also falls back to a fresh layout.
     */
    private RuntimeWebViewLayout createWebViewLayout(WebViewModel webViewModel) {
        RuntimeWebViewLayout webViewLayout;
        if (isWbeViewLayoutPreload(webViewModel)) {
            webViewLayout = PreloadManager.getInstance().getPreloadView(webViewModel.getPreloadModel());
            if (webViewLayout != null) {
                try {
                    ((MutableContextWrapper) webViewLayout.getContext()).setBaseContext(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    com.uc.webview.export.WebView webview = webViewLayout.getWebView();
                    if (webview != null) {
                        webview.destroy();
                    }
                    webViewLayout = configRuntimeWebViewLayout(webViewModel);
                }
            } else {
                webViewLayout = configRuntimeWebViewLayout(webViewModel);
            }
        } else {
            webViewLayout = configRuntimeWebViewLayout(webViewModel);
        }
        return webViewLayout;
    }

    /**
     * Rebinds a kept-alive layout to the current context instead of rebuilding it; any exception
     * on the way destroys its WebView and replaces the whole layout through createWebViewLayout.
     */
    private void updateWebViewLayout(WebViewModel webViewModel) {
        if (mRuntimeWebViewLayout != null) {
            try {
                // With enableFixLeak on, the layout gets a new wrapper around mContext instead of
                // mContext itself.
                if (RimetWebTaskManager.INSTANCE.enableFixLeak()) {
                    mRuntimeWebViewLayout.updateContext(new MutableContextWrapper(mContext));
                } else {
                    mRuntimeWebViewLayout.updateContext(mContext);
                }
                // For preloaded models the layout's own wrapper is also pointed at mContext; the
                // instanceof check keeps the cast from throwing when the context is not a wrapper.
                if (isWbeViewLayoutPreload(webViewModel) && mRuntimeWebViewLayout.getContext() instanceof MutableContextWrapper) {
                    ((MutableContextWrapper) mRuntimeWebViewLayout.getContext()).setBaseContext(mContext);
                }
                // The WebView is created only when missing, so an existing one is kept across
                // reuse.
                if (mRuntimeWebViewLayout.getWebViewWrapper() == null) {
                    mRuntimeWebViewLayout.initWebView();
                }
            } catch (Exception e) {
                com.uc.webview.export.WebView webview = mRuntimeWebViewLayout.getWebView();
                if (webview != null) {
                    webview.destroy();
                }
                mRuntimeWebViewLayout = createWebViewLayout(webViewModel);
            }
        } else {
            mRuntimeWebViewLayout = createWebViewLayout(webViewModel);
        }
    }

    /**
     * A null model still produces a layout, but without initWebView.
     */
    private RuntimeWebViewLayout configRuntimeWebViewLayout(WebViewModel webViewModel) {
        RuntimeWebViewLayout view = new RuntimeWebViewLayout(mContext);
        view.setWebViewModel(webViewModel);
        if (webViewModel != null) {
            view.initWebView();
        }
        return view;
    }

    private boolean isWbeViewLayoutPreload(WebViewModel webViewModel) {
        return webViewModel != null && webViewModel.getPreloadModel() != null;
    }

    /**
     * Must be called before preLoad for onWebViewInit to fire, since initRuntimeWebViewLayout only
     * notifies a callback that is already set.
     */
    @Override
    public void setFragmentCallback(IFragmentCallback fragmentCallback) {
        this.mFragmentCallback = fragmentCallback;
        if (mFragmentCallback != null && mFragmentCallback.getNuvaContext() != null) {
            Component.DelegateModel model = mFragmentCallback.getNuvaContext().provideDelegateModel(NavigationModel.class);
            // The instanceof check skips a provided DelegateModel of another type, leaving the
            // navigation model null.
            if (model != null && model instanceof NavigationModel) {
                mFragmentNavigationModel = new FrameNavigationModel((NavigationModel) model);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused or preloaded layout is detached from its
        // old container before being returned.
        if (mRuntimeWebViewLayout != null) {
            ViewGroup parent = (ViewGroup) mRuntimeWebViewLayout.getParent();
            if (parent != null) {
                parent.removeView(mRuntimeWebViewLayout);

                //remove后，mRuntimeWebViewLayout.getParent()应该被置空了
                boolean isRemoved = mRuntimeWebViewLayout.getParent() == null;
                // If removal did not take, the old layout is paused and dropped, and preLoad runs
                // again to build a replacement whatever the keep-alive switches say.
                if (!isRemoved) {
                    //这里打日志+兜底直接preLoad
                    Logger3.log("lightapp", TAG,
                            StringUtils2.concat(new String[]{"cannot be removed from parent: ", mRuntimeWebViewLayout.getUrl()}));

                    mRuntimeWebViewLayout.onPause();
                    mRuntimeWebViewLayout = null;
                    preLoad(mContext);
                }
            }
        } else {
            // Builds the layout now if preLoad never ran or ran with a null context, using the
            // inflater's context when mContext is still null.
            preLoad(mContext != null ? mContext : inflater.getContext());
        }

        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onCreateView",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});

        return mRuntimeWebViewLayout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the layout is notified only when preLoad already
        // built it.
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onCreateView();
        }

        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onCreate",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onDestroy",
                new Object[]{"RuntimeWebViewFragment onDestroy completed"});

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onStart();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onStart",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onStop();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onStop",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});
    }

    /**
     * Does not resume the layout; the layout resumes only through handleNavResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onResume",
                new Object[]{"RuntimeWebViewFragment onResume completed"});
    }

    /**
     * Routes through handleNavPause so the isPaused flag and the navigation model stay in step
     * with the layout.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.handleNavPause();
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onPause",
                new Object[]{"RuntimeWebViewFragment onPause completed"});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onDestroyView();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onDestroyView",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});
    }

    /**
     * Acts only on the first pause after a resume; repeated calls just trace.
     */
    @Override
    public void handleNavPause() {
        if (!isPaused) {
            isPaused = true;
            if (mFragmentNavigationModel != null) {
                mFragmentNavigationModel.handleNavPause();
            }
            if (mRuntimeWebViewLayout != null) {
                mRuntimeWebViewLayout.onPause();
            }
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleNavPause",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false",
                        "isPaused=", !isPaused ? "false" : "true"});
    }

    /**
     * Acts only when currently paused. It refreshes the action bar from the layout's current URL
     * before resuming the layout, and skips both when no layout exists.
     */
    @Override
    public void handleNavResume() {
        if (isPaused) {
            isPaused = false;
            if (mFragmentNavigationModel != null) {
                mFragmentNavigationModel.handleNavResume();
            }
            if (mRuntimeWebViewLayout != null) {
                if (mFragmentCallback != null) {
                    mFragmentCallback.updateActionBarByUrl(getUrl());
                }
                mRuntimeWebViewLayout.onResume();
            }
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleNavResume",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false",
                        "isPaused=", !isPaused ? "false" : "true"});
    }

    @Override
    public void handleRightClickForShare(Bundle bundle) {
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.handleRightClickForShare(bundle);
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleRightClickForShare",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});
    }

    @Override
    public void dispatchEvent(String event, JSONObject bundle) {
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.dispatchEvent(event, bundle);
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment dispatchEvent",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});
    }

    /**
     * The layout's title is read twice, once for the trace and once for the return value; null
     * when there is no layout.
     */
    @Override
    public String getTitle() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment getTitle",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false",
                        "title=", mRuntimeWebViewLayout != null ? mRuntimeWebViewLayout.getTitle() : null});

        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.getTitle();
        }
        return null;
    }

    @Override
    public String getUrl() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment getUrl",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false",
                        "url=", mRuntimeWebViewLayout != null ? mRuntimeWebViewLayout.getUrl() : null});

        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.getUrl();
        }
        return null;
    }

    @Override
    public boolean handleKeyDown(int keycode, KeyEvent event) {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleKeyDown",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});

        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.handleKeyDown(keycode, event);
        }
        return false;
    }

    /**
     * Differs from handleGoBack only in the true flag passed to the layout.
     */
    @Override
    public boolean handleBackPressed() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleBackPressed",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});

        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.handleBackPressed(true);
        }
        return false;
    }

    /**
     * Same call as handleBackPressed but with false; both return false when no layout exists.
     */
    @Override
    public boolean handleGoBack() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleGoBack",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});

        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.handleBackPressed(false);
        }
        return false;
    }

    /**
     * Returns false when there is no layout to ask.
     */
    @Override
    public boolean webviewCanGoBack() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment webviewCanGoBack",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});

        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.webviewCanGoBack();
        }
        return false;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityResult",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});

        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The id is dropped when no layout exists yet, so it must be set after preLoad.
     */
    @Override
    public void setNavId(String navGroupId) {
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.setGroupNavId(navGroupId);
        }
    }

    @Override
    public String getNavId() {
        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.getGroupNavId();
        }
        return null;
    }

    /**
     * Returns the same layout object as getCurrentWebViewFrame, possibly null.
     */
    @Override
    public ViewGroup getRootView() {
        return mRuntimeWebViewLayout;
    }

    @Override
    public ViewGroup getCurrentWebViewFrame() {
        return mRuntimeWebViewLayout;
    }


    /**
     * Pauses the layout directly, without changing isPaused or notifying the navigation model.
     */
    @Override
    public void handleActivityOnPause() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityOnPause",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});

        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onPause();
        }
    }

    /**
     * Delegates teardown to the layout; onDestroy does not touch the layout.
     */
    @Override
    public void handleActivityOnDestroy() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityOnDestroy",
                new Object[]{"mRuntimeWebViewLayout isNull=", mRuntimeWebViewLayout == null ? "true" : "false"});

        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.handleActivityDestroy();
        }
    }

    /**
     * Only the new URL matters; the action bar is rebuilt from it.
     */
    @Override
    public void changeUrl(String oldUrl, String newUrl) {
        if (mFragmentCallback != null) {
            mFragmentCallback.updateActionBarByUrl(newUrl);
        }
    }

    /**
     * The title goes to the navigation model with fixed flags false, false, true; it is dropped
     * when no navigation model was set.
     */
    @Override
    public void changeTitle(String oldTitle, String newTitle) {
        if (mFragmentNavigationModel != null) {
            mFragmentNavigationModel.setActionBarTitle(newTitle, false, false, true);
        }
    }

    @Override
    public void onPageStatusChanged(String page, String msg, int status, JSONObject args) {
        if (mFragmentCallback != null) {
            mFragmentCallback.onPageStatusChanged(page, msg, status, args);
        }
    }

    /**
     * Only the boolean is forwarded; the visibility string is ignored.
     */
    @Override
    public void setMenuShow(String visibilityStr, boolean isShow) {
        if (mFragmentCallback != null) {
            mFragmentCallback.setMenuShow(isShow);
        }
    }

    /**
     * Answers only for NavigationModel, whatever the page, and returns null for other classes or
     * when no navigation model was set.
     */
    @Override
    public Component.DelegateModel provideDelegateModel(String page, Class<? extends Component.DelegateModel> clazz) {
        if (NavigationModel.class.equals(clazz)) {
            return mFragmentNavigationModel;
        }
        return null;
    }

    /**
     * Null when no layout has been built.
     */
    @Override
    public WebView getCurrentWebView() {
        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.getWebView();
        }
        return null;
    }
}
