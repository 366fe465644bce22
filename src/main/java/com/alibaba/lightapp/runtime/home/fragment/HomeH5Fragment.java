/*
 * Shows a home tab web page through the runtime WebView fragment. newInstance stores the URL in a
 * WebViewModel argument and preloads against the current top activity. The WebView is looked up
 * lazily from getCurrentWebView and cached. setNuvaProvider wires it to a provider object, which
 * may also be the nav bar that sends events into the page through mH5Listener. Behind a feature
 * switch, WebView file-chooser callbacks, activity results and destroy go to a
 * FileChooserDelegate; behind a gray flag, the view is wrapped in an extra root layout.
 */
package com.alibaba.lightapp.runtime.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IWebViewFragment;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.delegate.FileChooserDelegate;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragmentV4;
import com.alibaba.lightapp.runtime.home.navbar.HomeWebViewNavBar;
import com.alibaba.lightapp.runtime.home.navbar.NavBarListener;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import org.json.JSONObject;

public class HomeH5Fragment extends RuntimeWebViewFragmentV4 implements IWebViewFragment, RimetWebView.IRimetWebViewCallback{
    private static final String TAG = "HomeH5Fragment";
    /**
     * Cached by initWebView, and stays null while the current WebView is not a RimetWebView.
     */
    private RimetWebView mWebView;
    /**
     * Kept so that onAttach can apply it again after a fresh preload.
     */
    private Object mNuvaProvider;
    /**
     * Created only when the input switch is on and the WebView exists; every callback checks it
     * for null.
     */
    private FileChooserDelegate mFileChooserDelegate;

    public static HomeH5Fragment newInstance(String url) {
        WebViewModel model = new WebViewModel();
        model.setUrl(url);
        HomeH5Fragment fragment = new HomeH5Fragment();
        Bundle args = new Bundle();
        args.putSerializable("webview_model_key", model);
        fragment.setArguments(args);

        // The top activity may be null; the trace then logs "null" instead of a class name.
        Activity topActivity = TheOneContainerTaskManager.getInstance().getTopActivity();
        MiniLogger.traceTask("HomeH5Fragment", "newInstance",
                " topActivity is ",
                (null == topActivity?"null":topActivity.getClass().getName()));

        // The preload runs before the fragment is attached, against that top activity.
        fragment.preLoad(topActivity);
        return fragment;
    }

    public void setNuvaProvider(Object provider) {
        this.mNuvaProvider = provider;
        // The WebView is resolved first so the wiring below has a target; if it is still null, the
        // provider is only stored.
        initWebView();
        /*Gray check in*/
        if(SwitchManager.isFeatureOpen("ra_6545x_home_h5_input_android")){
            initDelegates();
        }
        if (null != mWebView) {
            // A provider may be either kind or both; each cast is checked on its own.
            if (mNuvaProvider instanceof INuvaContext) {
                mWebView.setNuvaProvider((INuvaContext) mNuvaProvider);
            }
            if (mNuvaProvider instanceof HomeWebViewNavBar) {
                ((HomeWebViewNavBar) mNuvaProvider).setH5Listener(mH5Listener);
            }
        }
    }

    private void initDelegates() {
        if( null != mWebView){
            mWebView.setRimetWebViewCallback(this);
            // The delegate is built on the task manager's top activity, not on this fragment's
            // host, and its onCreate runs immediately.
            mFileChooserDelegate = genFileChooserDelegate(TheOneContainerTaskManager.getInstance().getTopActivity());
            mFileChooserDelegate.onCreate();
        }else {
            MiniLogger.traceTask("HomeH5Fragment", "initDelegates",
                    "mWebView is null! ",
                    "mRuntimeWebViewLayout is ",
                    (null == mRuntimeWebViewLayout?"null":"notNull"));
        }
    }

    private FileChooserDelegate genFileChooserDelegate(Context topActivity) {
        return new FileChooserDelegate((Activity) topActivity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the flag is on and no WebView was captured yet, the fragment preloads on the
        // attaching context and then runs setNuvaProvider again with the stored provider.
        if (GrayUtil.isReleaseGrayOpen("ga_7010x_home_frag_re_init_android")) {
            if (mWebView == null) {
                preLoad(context);
                setNuvaProvider(mNuvaProvider);
            }
        }
    }

    @Override
    public void refresh(String url) {
        // The WebView is resolved lazily; if none is found, refresh does nothing.
        initWebView();
        if (null == mWebView) {
            return;
        }
        mWebView.loadUrl(url);
    }

    private void initWebView() {
        // Assigns only once; later calls keep the first RimetWebView even if getCurrentWebView
        // changes.
        if (null == mWebView && getCurrentWebView() instanceof RimetWebView) {
            mWebView = ((RimetWebView) getCurrentWebView());
        }
    }

    @Override
    public void showNavBar() {
        // do nothing
    }

    @Override
    public void showCloseButton() {
        // do nothing
    }


    @Override
    public void onResume() {
        super.onResume();
        handleNavResume();
    }

    /**
     * Handed to HomeWebViewNavBar in setNuvaProvider. Only dispatchEvent does work, forwarding nav
     * bar events into the page; the other members return null, 0 or nothing.
     */
    private NavBarListener mH5Listener = new NavBarListener() {
        @Override
        public String getActionTitle() {
            return null;
        }

        @Override
        public void onRightClick() {

        }

        @Override
        public void dispatchEvent(String eventName, JSONObject data) {
            initWebView();
            if (null == mWebView) {
                return;
            }
            mWebView.dispatchEvent(eventName, data);
        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public long getAppId() {
            return 0;
        }

        @Override
        public void stickPage() {

        }
    };

    /**
     * These four WebView callbacks arrive only after initDelegates has registered this fragment,
     * and they do nothing while the delegate is null.
     */
    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> uploadFile) {
        if( null != mFileChooserDelegate){
            mFileChooserDelegate.onShowFileChooser(uploadFile);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        if( null != mFileChooserDelegate){
            mFileChooserDelegate.updateFileChooser(uploadFile);
        }
    }

    @Override
    public void showChooseFileDialog(boolean useCamera,boolean useImage) {
        if( null != mFileChooserDelegate){
            mFileChooserDelegate.showChooseFileDialog(useCamera,useImage);
        }
    }

    @Override
    public void openCamera() {
        if( null != mFileChooserDelegate){
            mFileChooserDelegate.openCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate and handleActivityResult run only with the switch on and before the
        // superclass; the superclass call always runs.
        if(SwitchManager.isFeatureOpen("ra_6545x_home_h5_input_android")){
            if( null != mFileChooserDelegate){
                mFileChooserDelegate.onActivityResult(requestCode, resultCode, data);
            }
            handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(SwitchManager.isFeatureOpen("ra_6545x_home_h5_input_android")){
            if( null != mFileChooserDelegate){
                mFileChooserDelegate.onDestroy();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the gray check off, the superclass view is returned unwrapped.
        if(!GrayUtil.fixHomeH5Loading()){
            return super.onCreateView(inflater,container,savedInstanceState);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Without an activity no wrapper can be inflated, so the plain view is returned.
        if(null == getActivity()){
            return view;
        }

        // Inflated with a null parent; the superclass view is then made to fill the inner
        // FrameLayout.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_home_h5_root,null);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.fl_home_h5_container);
        frameLayout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

}
