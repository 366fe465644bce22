/*
 * Stand-in for InsideViewProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.inside;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.alipay.mobile.nebulax.integration.base.view.titlebar.NebulaTitleView;
import com.alipay.mobile.nebulax.integration.base.view.titlebar.NebulaTitleView.Theme;

public interface InsideViewProxy {
    RelativeLayout getRightBtnContainer(Context context, String title);

    ViewGroup getCloseBtnView(Context context, String title);

    ViewGroup getBackBtnView(Context context, String title);

    ViewGroup getMoreBtnView(Context context, String title);

    void onThemeChanged(NebulaTitleView.Theme oldTheme, NebulaTitleView.Theme newTheme);

    boolean hideMoreBtn(Context context, String title);

    ViewGroup getStoreBtnView(Context context, String title);

    ViewGroup getH5OptionBtn(Context context);

    boolean onMenuMoreClick(Context context, Bundle extras);
}
