/*
 * Shows a web page inside a panel-style container with its own navigation bar, which both the host
 * and the page can resize, retitle or close. preLoad builds the nav bar and wires the
 * file-chooser, photo and screenshot delegates to the web view. It can also install a keyboard
 * listener that scrolls the page so a tapped field stays above the keyboard, and it registers a
 * controller the web view calls to drive the container. onCreateView calls preLoad when no web
 * layout exists yet and stacks the layout under the nav bar; onDestroy releases what preLoad and
 * onCreate set up. Most paths are gated by runtime feature or gray switches, so one call can do
 * more or less depending on them.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.WebViewController;
import com.alibaba.lightapp.runtime.activity.delegate.FileChooserDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.PhotoDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.ScreenshotDelegate;
import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.core.Core;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.immerse.IImmerseContainer;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavBar;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavBarView;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavUICallback;
import com.alibaba.lightapp.runtime.immerse.IWebviewInnerScrollHelper;
import com.alibaba.lightapp.runtime.immerse.ImmerseCtnrUtils;
import com.alibaba.lightapp.runtime.immerse.ImmerseWebViewNavBar;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.RuntimePerformanceMagician;
import com.alibaba.lightapp.runtime.plugin.device.Screen;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.util.FullScreenTransitionsState;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.util.ScreenShotDetector;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import taurus.CompatFlags;
import taurus.KeyboardHelper;
import taurus.KeyboardLayoutListener;

/**
 * Serves both as the container the nav bar talks back to (IImmerseContainer) and as the callback
 * target for file-chooser requests from a RimetWebView.
 */
public class ImmerseWebViewFragment extends RuntimeWebViewFragmentV4 implements IImmerseContainer, RimetWebView.IRimetWebViewCallback {
    private static final String TAG = "ImmerseWebViewFragment";
    /**
     * Matched against the URL's mobileHeight query parameter in enableKeyBoardScroll; a match
     * turns keyboard scrolling off.
     */
    private static final String HEIGHT_50 = "semi";
    /**
     * This value and HEIGHT_90 are matched against the panelHeight query parameter; either one
     * turns keyboard scrolling on under the gray switch.
     */
    private static final String HEIGHT_80 = "percent80";
    private static final String HEIGHT_90 = "percent90";
    /**
     * Cached in mScrollConfirm, where 0 means the URL has not been checked yet.
     */
    private static final int CONFIRM_ENABLE=1;
    private static final int CONFIRM_NOT_ENABLE=-1;

    private IImmerseNavBar mNavBar;
    private Context mContext;

    private FileChooserDelegate mFileChooserDelegate;
    private PhotoDelegate mPhotoDelegate;
    private ScreenshotDelegate mScreenshotDelegate;
    private ScreenShotDetector mScreenShotDetector = null;
    /**
     * Guarded by synchronizing on the list itself in the add and remove methods;
     * notifyScreenShotEvent walks a copy of it.
     */
    private final List<ScreenShotDetector.IScreenShotDetectorListener> mDetectorListenerList = new ArrayList<>(3);
    private RelativeLayout mRootView;

    private IImmerseNavUICallback mNavUICallback;
    /**
     * Used for the first keyboard show until onKeyboardHeightChange reports the real height.
     */
    private int mKeyBoardHeight = 300; // keyboard height default
    private KeyboardLayoutListener mKeyboardLayoutListener;
    /**
     * Pixels the page was scrolled up when the keyboard appeared, so onKeyboardHide can scroll
     * back by exactly that amount.
     */
    private int mMoveDistance = 0;
    /**
     * Holds 0, CONFIRM_ENABLE or CONFIRM_NOT_ENABLE, so the URL is parsed only on the first
     * enableKeyBoardScroll call.
     */
    private int mScrollConfirm = 0;

    /**
     * Set through setDokodemoFlag; in onDestroy it chooses between handing the fragment to the
     * keep-alive manager and running the normal activity teardown.
     */
    private boolean mInDokodemo = false;
    /**
     * Filled by putExtra and handed to the web view through the controller's getEmbedFragId.
     */
    private int mEmbedFragId;

    /**
     * Set only when the feature switch is open in setWebViewModel, so the timing, app-info and
     * preload steps keyed on it see null otherwise.
     */
    private String mUrl;

    private LocalBroadcastManager mLocalBroadcastManager;

    private WebViewModel mWebViewModel;

    private WebView mWebView;

    /**
     * Besides putting the model into the arguments, it sets the field directly, so getWebTitle and
     * enableKeyBoardScroll can read it in preLoad before any arguments are unpacked.
     */
    public static ImmerseWebViewFragment newInstance(WebViewModel webViewModel) {
        ImmerseWebViewFragment fragment = new ImmerseWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_model_key", webViewModel);
        fragment.setArguments(bundle);
        fragment.setWebViewModel(webViewModel);
        return fragment;
    }

    private void setWebViewModel(WebViewModel webViewModel) {
        mWebViewModel = webViewModel;
        if(SwitchManager.isFeatureOpen("ra_6535x_immerse_to_common_android")){
            if(webViewModel != null){
                mUrl = webViewModel.getUrl();
            }
        }
    }

    @Override
    public void preLoad(Context context) {
        super.preLoad(context);
        this.mContext = context;

        //decorate immerseNavBar
        mNavBar = new ImmerseWebViewNavBar(mContext, this);
        // The title comes from the page URL's title query parameter.
        setTitle(getWebTitle());

        WebView webView = getImmerseWebView();
        // The delegates exist only for a RimetWebView; otherwise they stay null and the forwarding
        // methods below skip them.
        if(webView instanceof RimetWebView) {
            ((RimetWebView)webView).setRimetWebViewCallback(this);
            mFileChooserDelegate = genFileChooserDelegate(mContext);
            mFileChooserDelegate.onCreate();

            // Lets a long press on the page reach onCreateContextMenu, which passes it to the
            // photo delegate.
            registerForContextMenu(webView);
            mPhotoDelegate = genPhotoDelegate(mContext);
            mPhotoDelegate.onCreate();
        }

        //ScreenShot
        mScreenShotDetector = new ScreenShotDetector(mContext);
        mScreenShotDetector.startDetect();
        mScreenShotDetector.setScreenShotDetectorListener(new ScreenShotDetector.IScreenShotDetectorListener() {
            @Override
            public void onDetected(String photoPath) {
                notifyScreenShotEvent(photoPath);
            }
        });

        mScreenshotDelegate = new ScreenshotDelegate((Activity) mContext, this);
        mScreenshotDelegate.onCreate();

        // The answer is cached in mScrollConfirm, so onDestroy later asks the same question and
        // gets the same result when deciding whether to remove the listener.
        if (enableKeyBoardScroll()) {
            ImmerseCtnrUtils.immerseTrace(TAG, "ImmerseWebViewFragment ", " preLoad: enableKeyBoardScroll");

            if (context instanceof Activity) {
                mKeyboardLayoutListener = new KeyboardLayoutListener((Activity) context, new KeyboardLayoutListener.KeyboardCallback() {

                    @Override
                    public void onKeyboardShow() {
                        if (getCurrentWebView() == null)
                            return;

                        // Last Click Point
                        int lastClickBottomDistance = mRuntimeWebViewLayout.getLastDownY();
                        int distance2Bottom = getCurrentWebView().getHeight() - lastClickBottomDistance;
                        if (distance2Bottom <  mKeyBoardHeight) {
                            ImmerseCtnrUtils.immerseTrace(TAG, "ImmerseWebViewFragment ", "distance2Bottom: ", distance2Bottom,", mKeyBoardHeight", mKeyBoardHeight);
                            mMoveDistance = mKeyBoardHeight - distance2Bottom + 40;
                            // The scroll is posted to the main thread because it touches the view.
                            H5Utils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    getCurrentWebView().scrollBy(0, mMoveDistance);
                                }
                            });
                        } else {
                            mMoveDistance = 0;
                        }
                    }

                    @Override
                    public void onKeyboardHide() {
                        // It scrolls back by the amount stored on show. mMoveDistance is not
                        // cleared here; the next onKeyboardShow overwrites it.
                        if (getCurrentWebView() != null && mMoveDistance != 0) {
                            H5Utils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    getCurrentWebView().scrollBy(0, -mMoveDistance);
                                }
                            });
                        }
                    }

                    @Override
                    public void onKeyboardHeightChange(int keyboardHeight) {
                        // A new height affects only the next onKeyboardShow; a scroll already done
                        // is not adjusted.
                        mKeyBoardHeight = keyboardHeight;
                    }
                });
                Activity activity = (Activity) context;
                KeyboardHelper.removeKeyboardListener(activity, mKeyboardLayoutListener);
                KeyboardHelper.addKeyboardListener(activity, mKeyboardLayoutListener);
            }
        }
        // Gives the page a way to drive the container. Maximize and minimize each run the nav
        // bar's action handler and then its UI handler. The full-screen and original types reuse
        // those same actions but apply different UI.
        if (SwitchManager.isFeatureOpen("ra_650x_immerse_close_android")) {
            mWebView = mRuntimeWebViewLayout.getWebView();
            if (mWebView instanceof RimetWebView) {
                ((RimetWebView) mWebView).setImmerseCtnrController(new IImmerseCtnrController() {
                    @Override
                    public void ctnrMaximize() {
                        if (mNavBar != null) {
                            mNavBar.handleActionMaximize();
                            mNavBar.handleUIMaximize();
                        }
                    }

                    @Override
                    public void ctnrMinimize() {
                        if (mNavBar != null) {
                            mNavBar.handleActionMinimize();
                            mNavBar.handleUIMinimize();
                        }
                    }

                    @Override
                    public void ctnrClose() {
                        if (mNavBar != null) {
                            mNavBar.handleClose();
                        }
                    }

                    @Override
                    public void setCtnrTitle(String title) {
                        if (mNavBar != null)
                            mNavBar.setTitle(title);
                    }

                    @Override
                    public void setCtnrFullScreenType() {
                        if (mNavBar != null) {
                            mNavBar.handleActionMaximize();
                            mNavBar.handleUIFullScreenType();
                        }
                    }

                    @Override
                    public void setCtnrOriginalType() {
                        if (mNavBar != null) {
                            mNavBar.handleActionMinimize();
                            mNavBar.handleUIOriginalType();
                        }
                    }

                    @Override
                    public void setActionBarVisibility(boolean visibility) {
                        if (mNavBar != null) {
                            mNavBar.setActionBarVisibility(visibility);
                        }
                    }

                    // Returns 0 unless putExtra supplied a container id.
                    @Override
                    public int getEmbedFragId() {
                        return mEmbedFragId;
                    }
                });
                ImmerseCtnrUtils.immerseTrace(TAG, "ImmerseWebViewFragment ", "setImmerseCtnrController.");
            }
        }

    }

    /**
     * Returns early when there are no listeners or the path is empty. It iterates a copy, so a
     * listener can add or remove itself inside onDetected without a
     * ConcurrentModificationException on the live list.
     */
    private void notifyScreenShotEvent(String photoPath) {
        if(mDetectorListenerList.size() <= 0) {
            return;
        }
        if(!TextUtils.isEmpty(photoPath)) {
            List<ScreenShotDetector.IScreenShotDetectorListener> list = new ArrayList<>(mDetectorListenerList.size());
            list.addAll(mDetectorListenerList);
            for(ScreenShotDetector.IScreenShotDetectorListener l : list) {
                if(l != null) {
                    l.onDetected(photoPath);
                }
            }
            list.clear();
        }
    }

    /**
     * Null and already-present listeners are ignored, so each listener gets at most one call per
     * screenshot.
     */
    public void addScreenShotDetectorListener(ScreenShotDetector.IScreenShotDetectorListener l) {
        if(l != null) {
            synchronized (mDetectorListenerList) {
                if(!mDetectorListenerList.contains(l)) {
                    mDetectorListenerList.add(l);
                }
            }
        }
    }

    public void removeScreenShotDetectorListener(ScreenShotDetector.IScreenShotDetectorListener l) {
        if(l != null) {
            synchronized (mDetectorListenerList) {
                mDetectorListenerList.remove(l);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (CompatFlags.shouldIgnoreConfigChange()) {
            return ;
        }

        // Either static flag, when its switch is open, marks video playback, which keeps the panel
        // open through the rotation.
        boolean isPlayVideo = false;
        if (SwitchManager.isFeatureOpen("ra_6535x_immerse_rotate_android") && Screen.sHandleRotateInvoke) {
            isPlayVideo = true;
        }
        if (SwitchManager.isFeatureOpen("ra_6556x_immerse_video_fs_android") && FullScreenTransitionsState.sVideoFSEnter) {
            isPlayVideo = true;
        }

        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                && SwitchManager.isFeatureOpen("ra_6530x_rotate_close_panel_android")
                && !isPlayVideo) {
            // The close is posted to the main thread so the nav bar UI changes happen there.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ImmerseWebViewFragment.this.handleClose();
                }
            });
        }

    }

    /**
     * Ignores broadcasts while the switch is closed or the activity is finishing. It turns the
     * auto_check_in action into an autoCheckIn event sent to the page with an empty JSON payload.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!SwitchManager.isFeatureOpen("ra_6535x_immerse_to_common_android")) {
                return;
            }
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }
            if ("auto_check_in".equals(intent.getAction())) {
                dispatchEvent("autoCheckIn", new JSONObject());
            }
        }
    };

    /**
     * Registers only when mContext is already set, which requires preLoad to have run before
     * onCreate. onDestroy unregisters only if the manager was obtained here.
     */
    private void initLocalBroadcast() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("auto_check_in");
        if (mContext != null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(SwitchManager.isFeatureOpen("ra_6535x_immerse_to_common_android")){
            WebViewController.open();
            RuntimePerformanceMagician.getInstance().setRuntimeOnCreateTime(mUrl,
                    System.currentTimeMillis());
            parseMicroAppInfo();
            initLocalBroadcast();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Under the full-screen gray switch, the nav bar state is refreshed on every resume. Under
        // the release switch, the bar is re-read from the layout's current URL.
        if (GrayUtil.checkImmerseFullScreenOpen()) {
            handleNavResume();
        }

        if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) {
            if (mNavBar instanceof ImmerseWebViewNavBar
                && mRuntimeWebViewLayout != null) {
                ((ImmerseWebViewNavBar) mNavBar).updateImmerseNavBarByUrl(mRuntimeWebViewLayout.getUrl());
            }
        }
    }

    private FileChooserDelegate genFileChooserDelegate(Context context) {
        return new FileChooserDelegate((Activity) context);
    }

    private PhotoDelegate genPhotoDelegate(Context context) {
        return new PhotoDelegate((Activity) context);
    }

    /**
     * Returns an empty string when there is no model. Uri.getQueryParameter returns null when the
     * title parameter is absent, so the result can be null. Parsing errors, such as an opaque URI,
     * are swallowed and leave the empty string. Example: a URL ending in ?title=Hello gives
     * "Hello".
     */
    private String getWebTitle() {
        String title = "";
        if (mWebViewModel != null) {
            String url = mWebViewModel.getUrl();
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    title = uri.getQueryParameter("title");
                }
            } catch (Throwable e) {
            }
        }
        return title;
    }

    @Override
    public void setImmerseCtnrUICallback(IImmerseNavUICallback navUICallback) {
        if (mNavBar != null) {
            mNavBar.setUICallback(navUICallback);
        }
    }

    @Override
    public void showCloseButton() {
    }

    @Override
    public void showNavBar() {
    }

    @Override
    public void handleCtnrMaximize() {

        if (GrayUtil.checkImmerseFullScreenOpen()) {
            if (mNavBar != null) {
                mNavBar.handleUIFullScreenType();
            }
        } else {
            if (mNavBar != null) {
                mNavBar.handleUIMaximize();
            }
        }
    }

    @Override
    public void handleCtnrMinimize() {
        if (GrayUtil.checkImmerseFullScreenOpen()) {
            if (mNavBar != null) {
                mNavBar.handleUIOriginalType();
            }
        } else {
           if (mNavBar != null) {
                mNavBar.handleUIMinimize();
            }
        }
    }

    @Override
    public void handleClose() {
        ImmerseCtnrUtils.immerseTrace(TAG, "ImmerseWebViewFragment handleClose");
        if (mNavBar != null) {
            mNavBar.handleClose();
        }
    }

    @Override
    public void setTitle(String title) {
        if (mNavBar != null) {
            ImmerseCtnrUtils.immerseTrace(TAG, "setTitle : ", title);
            mNavBar.setTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SwitchManager.isFeatureOpen("ra_6515x_input_camera_result_android") && mFileChooserDelegate != null) {
            mFileChooserDelegate.onActivityResult(requestCode, resultCode, data);
        }

        if(SwitchManager.isFeatureOpen("ra_6535x_immerse_to_common_android")) {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public WebView getImmerseWebView() {
        return getCurrentWebView();
    }

    @Override
    public int getCtnrNavBarBackgroundColor() {
        if (mNavBar != null)
            return mNavBar.getCtnrNavBarBackgroundColor();
        return Color.WHITE;
    }

    @Override
    public boolean canScrollToTop() {
        WebView webView = getImmerseWebView();
        if (webView instanceof IWebviewInnerScrollHelper) {
            return !((IWebviewInnerScrollHelper)webView).isCurrentScrollTopInner();
        } else {
            if (webView != null && webView.getCoreView() != null) {
                return webView.getCoreView().canScrollVertically(-1);
            }
        }
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new RelativeLayout(getActivity());
        mRootView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        if (mNavBar != null && mNavBar.getContentView() != null) {
            RelativeLayout.LayoutParams barLlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            //nav bar react on the top of root view
            barLlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            View barView = mNavBar.getContentView();
            // On API 16 and above, the full-screen gray switch gives the bar a bottom-sheet
            // background.
            if (GrayUtil.checkImmerseFullScreenOpen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                barView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_bottom_sheet_dialog));
            mRootView.addView(barView, 0, barLlp);
        }
        // preLoad needs a context; the activity is used when preLoad has not run before view
        // creation.
        if (mContext == null) {
            mContext = getActivity();
        }
        // A layout kept from an earlier view is detached from its old parent before being added to
        // the new root, because a view can have only one parent.
        if (mRuntimeWebViewLayout != null) {
            // remove mRuntimeWebViewLayout from parent view
            ViewGroup viewParent = (ViewGroup) mRuntimeWebViewLayout.getParent();
            if (viewParent != null) {
                viewParent.removeView(mRuntimeWebViewLayout);
                // still attached after removal: pause it and load again
                if (mRuntimeWebViewLayout.getParent() != null) {
                    mRuntimeWebViewLayout.onPause();
                    preLoad(mContext);
                }
            }
        } else {
            preLoad(mContext);
        }
        RelativeLayout.LayoutParams contentLlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mNavBar != null && mNavBar.getContentView() != null) {
            contentLlp.addRule(RelativeLayout.BELOW, mNavBar.getContentView().getId());
        }
        mRootView.addView(mRuntimeWebViewLayout, 0, contentLlp);
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(SwitchManager.isFeatureOpen("ra_6535x_immerse_to_common_android")){
            handleActivityOnPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLocalBroadcastManager != null){
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }


        // In keep-alive mode, the bar is hidden and the fragment is handed to the task manager
        // under its URL instead of being torn down.
        if (GrayUtil.checkImmerseDokodemoReleaseOpen() && SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            // keep the web fragment alive: hide the action bar instead of destroying it
            if (mInDokodemo) {
                mNavBar.setActionBarVisibility(false);
                RimetWebTaskManager.INSTANCE.handleDestroyKeepAliveWebFragmentV4(getUrl(), this);
            }
        }
        if (SwitchManager.isFeatureOpen("ra_6535x_immerse_to_common_android")) {
            WebViewController.close();
            RuntimePerformanceMagician.getInstance().clearRuntimeOnCreateTime(mUrl);
            SafeTunnelManager.getInterfaceImpl().destroyCache();
            RuntimeAppInfoCacheMananger.getInstance().resetMicroAppInfo();
        }

        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.onDestroy();
        }
        if (mPhotoDelegate != null) {
            mPhotoDelegate.onDestroy();
        }

        if(mScreenshotDelegate != null) {
            mScreenshotDelegate.onDestroy();
        }

        // The detector is stopped and dropped only under this release switch.
        if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) {
            if(mScreenShotDetector != null) {
                mScreenShotDetector.stopDetect();
                mScreenShotDetector = null;
            }
        }

        if (mContext instanceof Activity) {
            // This repeats the cached decision from preLoad, so the listener is removed only when
            // it was added, unless the forbidden switch changed in between.
            if (enableKeyBoardScroll()) {
                KeyboardHelper.removeKeyboardListener((Activity) mContext, mKeyboardLayoutListener);
            }
        }
        // handleActivityOnDestroy is skipped only for a fragment kept alive in dokodemo mode with
        // the release and keep-alive switches open.
        if (!GrayUtil.checkImmerseDokodemoReleaseOpen() || !SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android") || !mInDokodemo) {
            handleActivityOnDestroy();
        }
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.onShowFileChooser(filePathCallback);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile){
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.updateFileChooser(uploadFile);
        }
    }

    @Override
    public void showChooseFileDialog(boolean cam, boolean ap) {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.showChooseFileDialog(cam, ap);
        }
    }

    @Override
    public void openCamera(){
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.openCamera();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (mPhotoDelegate != null) {
            // Errors from the photo delegate are swallowed, so the base menu built by super still
            // shows.
            try {
                mPhotoDelegate.createContextMenu(menu, v, menuInfo);
            } catch (Throwable throwable) {
            }
        }
    }

    private boolean enableKeyBoardScroll(){
        // The forbidden switch is checked on every call, before the cache, and always wins. Under
        // the config switch, mobileHeight=semi disables scrolling; any other value, a missing
        // value or a parse error leaves it enabled. Under the gray switch, only
        // panelHeight=percent80 or percent90 enables it. The first decision is cached in
        // mScrollConfirm.
        if(SwitchManager.isFeatureOpen("ra_6540x_immerse_keyboard_forbidden_android")){
            return false;
        }
        // the mobileHeight parameter takes precedence over the panelHeight gray switch
        if (SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")) {
            if(mScrollConfirm == 0) {
                boolean enable = true;
                String mobileHeight = null;
                try {
                    // A null model or an unparseable URL throws here; the catch keeps the default
                    // of true.
                    mobileHeight = Uri.parse(mWebViewModel.getUrl()).getQueryParameter("mobileHeight");
                    enable = !(HEIGHT_50.equals(mobileHeight));
                } catch (Throwable e) {
                }
                mScrollConfirm = enable ? CONFIRM_ENABLE : CONFIRM_NOT_ENABLE;
                return enable;
            } else {
                return mScrollConfirm == CONFIRM_ENABLE;
            }
        }
        if (SwitchManager.isGrayOpen("ga_6335x_immerse_keyboard_scroll_android")) {
            if (mScrollConfirm == 0) {
                boolean enable = false;
                String height = null;
                try {
                    // Here the default is false, so a failure to read the URL leaves scrolling
                    // off.
                    height = Uri.parse(mWebViewModel.getUrl()).getQueryParameter("panelHeight");
                    enable = HEIGHT_80.equals(height) || HEIGHT_90.equals(height);
                } catch (Throwable e) {
                }
                mScrollConfirm = enable ? CONFIRM_ENABLE : CONFIRM_NOT_ENABLE;
                return enable;
            } else {
                return mScrollConfirm == CONFIRM_ENABLE;
            }
        }
        return false;
    }

    public IImmerseNavBarView getImmerseBarView() {
        if (mNavBar != null)
            return mNavBar.getImmerseBarView();
        return null;
    }

    public void setDokodemoFlag(boolean value) {
        mInDokodemo = value;
    }

    private void parseMicroAppInfo() {
        // Long.MAX_VALUE marks an id that is missing or not a number. Example: ?dd_appid=123 with
        // no dd_agentid gives appId 123 and agentId Long.MAX_VALUE; because one id is set,
        // preLoadUrl runs.
        long appId = Long.MAX_VALUE;
        long agentId = Long.MAX_VALUE;

        if (!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            String appIdString = null;
            String agentIdString = null;
            try {
                // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs,
                // which leaves both strings null.
                appIdString = uri.getQueryParameter("dd_appid");
                agentIdString = uri.getQueryParameter("dd_agentid");
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(appIdString)) {
                try {
                    appId = Long.valueOf(appIdString).longValue();
                } catch (NumberFormatException e) {
                }
            }
            if (!TextUtils.isEmpty(agentIdString)) {
                try {
                    agentId = Long.valueOf(agentIdString).longValue();
                } catch (NumberFormatException e) {
                }
            }
        }

        // The app info is cached before the preload starts, so the cache entry for mUrl exists by
        // the time the request goes out.
        cacheMicroAppInfo(appId, agentId);
        preLoadUrl(appId, agentId);
    }

    private void cacheMicroAppInfo(long appId, long agentId) {
        // With the null-guard switch open, an empty URL skips caching. Otherwise the sentinel ids
        // are cached as they are.
        if (TextUtils.isEmpty(mUrl) && SwitchManager.isFeatureOpen("ra_6535x_immerse_npe_1_android")) {
            return ;
        }
        cacheSafeTunnelAppInfo(appId);
        RuntimeAppInfoCacheMananger.getInstance().packageMicroAppInfo(mUrl, appId, agentId, false);
    }

    private void cacheSafeTunnelAppInfo(long appId) {
        // The id is passed as text, so a missing appId arrives as "9223372036854775807".
        SafeTunnelManager.getInterfaceImpl().setSafeTunnelAppInfoByAppId(mUrl, String.valueOf(appId));
    }

    private void preLoadUrl(long appId, long agentId) {
        // The preload is started only when at least one id was parsed; the response callback
        // ignores its result.
        if (Long.MAX_VALUE != appId || Long.MAX_VALUE != agentId) {
            Core.preload(mUrl, 0, 1, new ValueCallback<WebResourceResponse>() {
                @Override
                public void onReceiveValue(WebResourceResponse webResourceResponse) { }
            });
        }
    }

    public void putExtra(Bundle bundle) {
        if (bundle != null) {
            // Defaults to 0 when the bundle lacks the key.
            mEmbedFragId = bundle.getInt("EmbedFragmentContainerId", 0);
        }
    }

    /**
     * Implemented in preLoad and handed to a RimetWebView, so page-side calls can change the
     * container's size, title, bar visibility and close state.
     */
    public interface IImmerseCtnrController {
        @Deprecated
        void ctnrMaximize();
        @Deprecated
        void ctnrMinimize();
        void ctnrClose();
        void setCtnrTitle(String title);
        void setCtnrFullScreenType();
        void setCtnrOriginalType();
        void setActionBarVisibility(boolean visibility);
        int getEmbedFragId();
    }

}
