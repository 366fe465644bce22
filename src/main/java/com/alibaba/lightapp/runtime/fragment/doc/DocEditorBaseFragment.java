/*
 * Base fragment for a document editor web page: it reads the URL and padding options from its
 * arguments, builds a web view through subclass hooks, and adds the view to a padded container.
 * init runs the fixed order initWebViewWrapper, initPlugin, initWebSettings, addView,
 * onWebViewContainerCreated, loadUrl, so subclasses must assign mWebView in initWebViewWrapper.
 * Bottom padding follows the soft keyboard and the direction of the parent's last top-padding
 * change reported through notifyTopPaddingChange. Calls from page script arrive through
 * JsOperation and are replayed on the main thread into the web view's handler bridge.
 */
package com.alibaba.lightapp.runtime.fragment.doc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.doc.DocContainerPadding;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.ddweb.DDWebSettings;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebViewWrapper;
import com.uc.webview.export.WebSettings;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.KeyboardToggleListener;
import taurus.MainThreadHandler3;

public abstract class DocEditorBaseFragment extends DingtalkBaseFragment {
    private static final String TAG = "DocEditorFragment";
    protected WebViewWrapper mWebView;
    protected boolean mActivityRoot;
    protected String mUrl;
    protected ViewGroup mWebViewContainer;
    protected RimetWebView mRimetWebView;
    protected IRuntimeEntry mRuntimeEntry;
    /**
     * Bottom padding restored whenever the keyboard hides, taken from the padding argument when
     * one is given.
     */
    private int mInitBottomPadding;
    protected boolean mAddDocContainer = true;
    private DocContainerPadding mDocContainerPadding;
    /**
     * Last top padding reported by notifyTopPaddingChange; it sets the negative bottom padding
     * used while the keyboard shows.
     */
    private int mParentTopPadding; // 父容器的顶部补白
    /**
     * Holds ORENTATION_DOWN or ORENTATION_UP; it starts at 0, which counts as up.
     */
    private int mChangeOrentation;// 上移下移标示
    private int ORENTATION_DOWN = 1;
    private int ORENTATION_UP = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doc_webview;
    }

    private void init() {


        // The container is looked up before the arguments check, so setContainerPadding can still
        // work on a fragment given no arguments.
        mWebViewContainer = (ViewGroup) mFragmentView.findViewById(R.id.doc_webview_container);

        if (getArguments() == null) {
            // Without arguments no web view is created and no URL is loaded.
            return;
        }

        mUrl = getArguments().getString("url");
        mActivityRoot = getArguments().getBoolean("activityRoot");
        mInitBottomPadding = getArguments().getInt("bottomPadding");
        // The doc container is added by default when the key is missing.
        mAddDocContainer = getArguments().getBoolean("add_doc_container",true);
        Serializable serializable = getArguments().getSerializable("padding");
        if (serializable != null) {
            mDocContainerPadding = (DocContainerPadding)serializable;
            // A full padding object overrides the separate "bottomPadding" argument for the value
            // restored after the keyboard hides.
            mInitBottomPadding = mDocContainerPadding.getBottomPadding();
        } else {
            // Without a padding object, the padding is built from the bottomPadding argument
            // alone.
            mDocContainerPadding = new DocContainerPadding(0, 0, 0, mInitBottomPadding);
        }
        mRuntimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl()
                .createRuntimeEntry(getActivity());
        setContainerPadding(mDocContainerPadding);
        WebViewFragmentContainerInterface.getInterfaceImpl().registerKeyBoardListener(new KeyboardToggleListener() {

            @Override
            public void onKeyBoardToggle(final boolean keyboardShown) {
                if (getActivity() == null) {
                    return;
                }
                // The change is applied 100 ms after the toggle, and skipped if the fragment has
                // already lost its activity.
                mWebViewContainer.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (keyboardShown) {
                            // After no move or an upward move, the bottom padding is cleared while
                            // the keyboard shows.
                            if (mChangeOrentation <= ORENTATION_UP) {
                                mDocContainerPadding.setBottomPadding(0);
                            } else {
                                // After a downward move the container is pulled up by the parent's
                                // top padding plus the status bar. Example: top padding 120 and
                                // status bar 60 give a bottom padding of -180.
                                mDocContainerPadding.setBottomPadding(-(mParentTopPadding + getStatusBarHeight()));
                            }
                        } else {
                            mDocContainerPadding.setBottomPadding(mInitBottomPadding);
                        }
                        setContainerPadding(mDocContainerPadding);
                    }
                }, 100);


            }
        });

        // The subclass hook must set mWebView, because initWebSettings and addView below use it
        // without a null check.
        initWebViewWrapper();

        initPlugin();

        initWebSettings();

        mWebViewContainer.addView(mWebView);

        onWebViewContainerCreated();

        loadUrl();
    }

    public void setContainerPadding(DocContainerPadding docContainerPadding) {
        if (docContainerPadding == null) {
            Logger3.log(Module.DOC.name(),TAG, "docContainerPadding is null");
            return;
        }

        if (mWebViewContainer == null) {
            Logger3.log(Module.DOC.name(),TAG, "mWebViewContainer is null");
            return;
        }

        // Padding is stored and applied only while the fragment is attached; otherwise it is only
        // logged.
        if (isAdded() && !isDetached()) {
            mDocContainerPadding = docContainerPadding;
            mWebViewContainer.setPadding(mDocContainerPadding.getLeftPadding(), mDocContainerPadding.getTopPadding(), mDocContainerPadding.getRightPadding(),
                                         mDocContainerPadding.getBottomPadding());
        } else {
            Logger3.log(Module.DOC.name(),TAG, "fragment is not active");
        }
    }

    private int getStatusBarHeight() {
        // Without an immersive status bar the height counts as 0, so only the parent's top padding
        // shifts the container.
        if (!ActivityUtils.isImmersiveStatusBar(getActivity())) {
            return 0;
        }

        return StatusBarUtils.getStatusBarHeight(getActivity());
    }

    // 通告padding变化
    public void notifyTopPaddingChange(int topPadding) {
        // A repeated non-zero value is ignored, so the direction stays as it was. Zero is always
        // handled, so 0 after 0 sets the direction to up.
        if (0 != topPadding && topPadding == mParentTopPadding) {
            return;
        }

        // An increase means the parent moved down. Example: 0 then 120 gives down, and 120 then 40
        // gives up.
        if (topPadding - mParentTopPadding > 0) {
            mChangeOrentation = ORENTATION_DOWN;

            mParentTopPadding = topPadding;

        } else {
            mParentTopPadding = topPadding;
            mChangeOrentation = ORENTATION_UP;
        }
    }

    private void initPlugin() {
        // mRimetWebView is set only when the wrapper wraps a RimetWebView; otherwise back presses
        // and handleCreate are skipped.
        if (mWebView instanceof RimetWebViewWrapper) {
            if (((RimetWebViewWrapper)mWebView).getWebView() instanceof RimetWebView) {
                mRimetWebView = (RimetWebView) ((RimetWebViewWrapper)mWebView).getWebView();
            }
        }

    }

    private void initWebSettings() {
        DDWebSettings settings = mWebView.getSetting();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(true);
            // Form data is saved, but passwords are not.
            settings.setSavePassword(false);

            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            settings.setSupportZoom(true);
            // 隐藏界面缩放按钮
            settings.setDisplayZoomControls(false);
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // Page script reaches JsOperation under the WebViewWrapper.WVJB name.
        mWebView.addSecureJsInterface(new JsOperation(), WebViewWrapper.WVJB);
    }

    public void update(String url, boolean force) {
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        // The same URL is reloaded only when force is true.
        if (!force && url.equals(mUrl)) {
            return;
        }
        // mUrl is updated even when there is no web view yet.
        mUrl = url;
        if (mWebView != null) {
            // The doc interface is told about the container again, with false, before each new
            // load.
            WEDocInterface.getInterfaceImpl().onWebViewContainerCreated(getActivity(), mWebView, false);
            mWebView.loadUrl(mUrl);
        }
    }

    public void onBackPressed() {
        if (mRimetWebView != null) {
            mRimetWebView.handleBackPressed(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mRimetWebView != null) {
            // The Fragment lifecycle runs onViewCreated, and so init, before this method, so
            // mRimetWebView is already set here.
            mRimetWebView.handleCreate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.handlePause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.handleResume();
            // 通知内核webview 是否会焦点
            WEDocInterface.getInterfaceImpl().onWebViewContainerWindowFocusChanged(getActivity(), mWebView.hasFocus());

        }
    }

    public WebViewWrapper getWebView() {
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onFragmentDestroy();
    }

    public abstract void onWebViewContainerCreated();

    public abstract void onFragmentDestroy();

    public abstract void initWebViewWrapper();

    public abstract void loadUrl();

    class JsOperation implements WebViewWrapper.SecureJsInterface {

        @Override
        public String invoke(String method, JSONObject jsonObject) {
            // Only "callHandler" is handled, and the result is always an empty string. A missing
            // api, jsonArgs or callbackId key throws JSONException, which is printed, and no call
            // is made.
            if ("callHandler".equals(method)) {
                try {
                    callHandler(jsonObject.getString("api"), jsonObject.getString("jsonArgs"), jsonObject.getString("callbackId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        public void callHandler(final String apiName, final String jsonObj, final String callbackName) {
            // The call is posted to the main-thread handler, so the web view is used on that
            // thread. mWebView is read when the task runs, and calls with an empty api name are
            // dropped.
            MainThreadHandler3.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(apiName) && mWebView != null) {
                        mWebView.callHandler(apiName, jsonObj, callbackName);
                    }
                }
            });
        }
    }

}
