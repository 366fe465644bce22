/*
 * Base of the title bars the mini-app (Ariver) container puts in a page's context: it keeps the page it
 * is attached to and the TitleView a subclass builds in initTitleView, and applies a title, subtitle or
 * title image to that view. JS APIs reach the view through getTheOneTitleView.
 */
package com.alibaba.lightapp.runtime.ariver.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.ariver.view.baseinterface.TitleView;

public abstract class TheOneTitleBar implements TitleBar {

    protected TitleView mTitleView;
    protected Page mPage;

    public TheOneTitleBar(Context context, App app) {
    }

    /** Builds mTitleView for the app; subclasses call it once they are set up. */
    public abstract void initTitleView(Context context, App app);

    public void attachPage(Page page) {
        mPage = page;
        if (mTitleView != null && page != null) {
            mTitleView.setPage(page);
        }
    }

    public TitleView getTheOneTitleView() {
        return mTitleView;
    }

    /**
     * A title image wins over the text title; otherwise a non-null title and subtitle are shown.
     * The image description is read out for the image; fromJs marks a change the page asked for.
     */
    public void setTitle(String title, String subTitle, String image, String imageDescription, boolean fromJs) {
        if (mTitleView == null) {
            return;
        }
        TextView mainTitle = mTitleView.getMainTitleView();
        if (!TextUtils.isEmpty(image)) {
            mTitleView.setImgTitle(null, image);
            if (mainTitle != null) {
                mainTitle.setContentDescription(imageDescription);
            }
            return;
        }
        if (title != null && mainTitle != null) {
            mainTitle.setText(title);
        }
        if (subTitle != null) {
            mTitleView.setSubTitle(subTitle);
        }
    }

    /** The app's title in the current language (from its start params' appId), else defaultTitle. */
    protected String getLocaleTitle(Bundle startParams, String defaultTitle) {
        String appId = BundleUtils.getString(startParams, "appId");
        String title = TextUtils.isEmpty(appId) ? null : TheOneAppUtils.getLocaleTitle(appId);
        return TextUtils.isEmpty(title) ? defaultTitle : title;
    }
}
