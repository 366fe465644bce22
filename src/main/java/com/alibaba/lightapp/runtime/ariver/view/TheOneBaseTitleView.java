/*
 * Base of the title views of the mini-app (TheOne) container (TheOneStandardTitleView): it holds the
 * activity, the page it is attached to (mCurrentPage, and the same page as the H5 page that the title
 * bar is registered with), the nav-bar content view a subclass fills, and the TitleBarController that
 * carries out the bar's actions: app info, feedback, close, minimize and back to the chat home.
 * handleBack goes back one page, handleTask moves the container's task to the back once the user has
 * left it (minimize, back to chat), and the page's exitApp JS API closes the app through
 * closeMicroAppByJSAPI without the close confirmation the close button may ask for.
 *
 * Not here yet (see /work/fix/requests/hWEBF-map.txt): the nav-bar layout and the title, option-menu,
 * theme and back-button work TheOneStandardTitleView takes from its base through super calls.
 */
package com.alibaba.lightapp.runtime.ariver.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.controller.TitleBarController;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.view.H5TitleView;

public abstract class TheOneBaseTitleView implements H5TitleView {

    protected Activity mActivity;
    protected Page mCurrentPage;
    protected H5Page mH5Page;
    protected View mNavBarContentView;
    protected GestureDetectorTextView mTitleTextView;
    protected TitleBarController mTitleBarController;

    public TheOneBaseTitleView(Context context) {
        mActivity = context instanceof Activity ? (Activity) context : null;
        mTitleBarController = new TitleBarController(this);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Page getPage() {
        return mCurrentPage;
    }

    public H5Page getH5Page() {
        return mH5Page;
    }

    @Override
    public View getContentView() {
        return mNavBarContentView;
    }

    /** The page the bar now belongs to; a page that is also an H5 page is kept as mH5Page. */
    public void setPage(Page page) {
        mCurrentPage = page;
        mH5Page = page instanceof H5Page ? (H5Page) page : null;
    }

    public String getTitle() {
        return mTitleTextView == null || mTitleTextView.getText() == null ? null : mTitleTextView.getText().toString();
    }

    /** Goes back one page (TitleBarController.handleBack hides the keyboard first). */
    public void handleBack() {
        if (mCurrentPage != null) {
            mCurrentPage.backPressed();
        }
    }

    /** Moves the container's task behind the one the user went to. */
    public void handleTask() {
        if (mActivity != null) {
            TheOneContainerTaskManager.getInstance().moveTaskToBack(mActivity, true, false);
        }
    }

    /** The close button: the page's leave confirmation, when it asked for one, comes first. */
    public void closeMicroApp() {
        if (!mTitleBarController.closeConfirm(mActivity)) {
            mTitleBarController.closeApp();
        }
    }

    /** The page itself asked to close (exitApp): no confirmation. */
    public void closeMicroAppByJSAPI() {
        mTitleBarController.closeApp();
    }

    public void miniMizeApp() {
        mTitleBarController.miniMizeApp();
    }

    public void backIm() {
        mTitleBarController.backIm();
    }

    public void showAppInfo() {
        mTitleBarController.showAppInfo();
    }

    public void showFeedback() {
        mTitleBarController.showFeedback();
    }
}
