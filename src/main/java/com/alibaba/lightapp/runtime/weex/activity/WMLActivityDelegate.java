/*
 * Bridges a Windmill activity to the lightapp runtime's context interface. The activity must
 * forward its lifecycle, touch and key-up callbacks here in order, starting with onCreate; they
 * reach a WXAnalyzerDelegate only when Doraemon is not in release mode. Navigation requests from
 * runtime plugins are answered through the NavigationModel returned by provideDelegateModel. That
 * model sets the title, hides or shows the action bar and sets the right-hand text on the activity's
 * current PageFrame, posting each change to the UI thread. The message-queue methods of
 * INuvaContext return null or do nothing.
 */
package com.alibaba.lightapp.runtime.weex.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.weex.WXAnalyzerDelegate;
import com.taobao.windmill.bundle.WMLActivity;

import java.util.List;

import taurus.PageFrame;

public class WMLActivityDelegate implements INuvaContext {
    private WMLActivity mActivity;
    private WXAnalyzerDelegate mWxAnalyzerDelegate;
    /**
     * Returned by provideDelegateModel. Each implemented method reads the activity's current
     * PageFrame when it is called and posts the change to the UI thread, so plugin code may call
     * it from any thread. The methods with empty bodies accept the request and leave the page
     * unchanged.
     */
    private NavigationModel mNavigationModel = new NavigationModel() {
        @Override
        public void hideActionBar(boolean show) {
            if (mActivity == null ) {
                return;
            }
            // The frame is captured before posting, so the runnable updates the page that was
            // current at call time even if another page becomes current before it runs.
            final PageFrame page = mActivity.getCurrentPageFrame();
            if (page != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The argument is the model's hide flag: the bar shows when it is false.
                        page.showActionbar(!show);
                    }
                });
            }
        }

        @Override
        public void setActionBarSubTitle(String subTitle, String icon, boolean showIcon) {

        }

        @Override
        public void setActionBarTitle(final String title, boolean showRedDot, boolean changeRedDot, boolean eventEnable) {
            if (mActivity == null ) {
                return;
            }
            final PageFrame page = mActivity.getCurrentPageFrame();
            if (page != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page.setTitle(title);
                    }
                });
            }
        }

        @Override
        public void setActionBarColor(int color) {

        }

        @Override
        public void setHelpIcon(boolean show, int type) {

        }

        @Override
        public void setTitleIcon(boolean show, int titlePos, String iconUrl, List<String> ignoreUrlList) {

        }

        @Override
        public void setPullGesture(boolean usePullGesture) {

        }

        @Override
        public void setActions(List<Navigation.ItemModel> actionList, boolean makeText) {

        }

        @Override
        public void setMenu(final List<Navigation.ItemModel> menuList, String ua,
                             String api) {
            if (mActivity == null ) {
                return;
            }
            final PageFrame page = mActivity.getCurrentPageFrame();
            // Only the first item's text becomes the right-hand text. A null or empty list, or a
            // null first item, leaves the page unchanged; a three-item menu shows only item 0's
            // text.
            if (page != null && menuList != null && menuList.size() > 0) {
                Navigation.ItemModel itemModel = menuList.get(0);
                if (itemModel != null) {
                    final String text = itemModel.getText();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            page.setRightText(text, null);
                        }
                    });
                }
            }
        }

        @Override
        public void showTitleDropListMenu(List<Navigation.ItemModel> menuList) {

        }

        @Override
        public void setLeft(boolean visible, boolean enable, boolean makeText, String text) {

        }

        @Override
        public void setRight(boolean visible, boolean enable, boolean makeText, final String text,
                              String icon) {
            if (mActivity == null ) {
                return;
            }
            final PageFrame page = mActivity.getCurrentPageFrame();
            if (page != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page.setRightText(text, null);
                    }
                });
            }
        }

        @Override
        public void goBack() {

        }
    };

    public WMLActivityDelegate(WMLActivity activity) {
        mActivity = activity;
    }


    /**
     * The analyzer is created only here. onStart through onKeyUp use it without a null check, so
     * onCreate must run first whenever the mode is not release.
     */
    protected void onCreate(Bundle savedInstanceState) {
        if (enableWXAnalyzer()) {
            mWxAnalyzerDelegate = new WXAnalyzerDelegate(mActivity);
            mWxAnalyzerDelegate.onCreate();
        }
    }

    protected void onStart() {
        if (enableWXAnalyzer()) {
            mWxAnalyzerDelegate.onStart();
        }
    }

    protected void onResume() {
        if (enableWXAnalyzer()) {
            mWxAnalyzerDelegate.onResume();
        }
    }

    protected void onPause() {
        if (enableWXAnalyzer()) {
            mWxAnalyzerDelegate.onPause();
        }
    }

    protected void onStop() {
        if (enableWXAnalyzer()) {
            mWxAnalyzerDelegate.onStop();
        }
    }

    protected void onDestroy() {
        if (enableWXAnalyzer()) {
            mWxAnalyzerDelegate.onDestroy();
        }
    }

    /**
     * Only observes the event for the analyzer; it returns nothing, so the activity keeps its own
     * dispatch.
     */
    public void dispatchTouchEvent(MotionEvent motionEvent) {
        if (enableWXAnalyzer()) {
            mWxAnalyzerDelegate.onReceiveTouchEvent(motionEvent);
        }
    }

    /**
     * Returns the analyzer's answer so the activity can tell whether the key was consumed. In
     * release mode it is always false.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (enableWXAnalyzer()) {
            return mWxAnalyzerDelegate.onKeyUp(keyCode, event);
        }
        return false;
    }

    /**
     * Checked on every callback. Any running mode other than release turns the analyzer on.
     */
    private boolean enableWXAnalyzer() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
    }


    /**
     * No extras or navigation id exist in this context; callers get null.
     */
    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public String getCurrentNavId() {
        return null;
    }

    @Override
    public void postMessage(List<String> src, NavMessageQueue.NavMessage navMessage) {

    }

    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String navId) {
        return null;
    }

    @Override
    public void consumeMessage(long timestamp) {

    }

    @Override
    public void triggerMessage() {

    }


    /**
     * Matches the exact NavigationModel class with equals, so a subclass or any other
     * DelegateModel type gets null.
     */
    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> clazz) {
        if (NavigationModel.class.equals(clazz)) {
            return mNavigationModel;
        }
        return null;
    }

}
