/*
 * Extends the common web view activity with a floating "share to KanKan" bar pinned near the
 * bottom of the page. onCreate records the start URL and decides once whether the bar may appear,
 * based on an intent flag, a KanKanWebViewUtils check and the stored time the user last closed the
 * bar. As the page navigates, a URL-loading callback tracks the current URL and shows the bar only
 * for URLs on the KanKanWebViewUtils white list. Clicks can close the bar for the rest of the day,
 * open a publish page for the current URL, or open the profession circle page.
 */
package com.alibaba.lightapp.runtime.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.listener.IUrlLoadingCallback;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.KanKanWebViewUtils;
import com.alibaba.lightapp.runtime.view.RootCommonWebViewContainer;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;

import java.util.Date;

import taurus.ActivityUtils;
import taurus.AnrFixManager;
import taurus.StringResolver;
import taurus.Tracker2;

public class KanKanWebViewActivity extends CommonWebViewActivity {
    private static final String TRACE_MODULE = "Circle";
    /**
     * Given in dp and converted to pixels when the bar is laid out.
     */
    private final int SHARE_VIEW_MARGIN_BOTTOM = 50;
    private View mShareView;
    private TextView mTVShare;
    private IconFontTextView mITVClose;
    /**
     * 能否展示"转发到看看"入口
     */
    private boolean mCanShowShareView = false;
    /**
     * "转发到看看"的默认发布页
     */
    public static final String CIRCLE_PUBLISH_PAGE = "dingtalk://dingtalkclient/page/circle_post_compose?bizId=257280761&tenant=CONTENT&bizType=7&tenantBizId=WORKPLACE_CATEGORY&sendType=WORKPLACE&shareUrlFrom=webLink";
    private String mKanKanUrl;
    public static final String PARAMS_KEY_DISABLE_KANKAN_SHARE = "disableKankanShare";
    public static final String PARAMS_VALUE_TRUE = "1";
    private static final String PAGE_NAME = "Page_kankan_webview";

    /**
     * One listener serves the share, close and go-to buttons of the bar, told apart by view id.
     * Clicks are ignored if the bar was never inflated.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mShareView == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.vcwf_close) {
                mShareView.setVisibility(View.GONE);
                // Stores the close time so that isPossibleToShowShareView hides the bar for the
                // rest of that calendar day. Clearing mCanShowShareView stops later navigations on
                // this page from showing the bar again.
                AnrFixManager.putLong(PRE_KEY_USER_CLOSE_SHARE_DATA, ActivityUtils.now());
                mCanShowShareView = false;
            } else if (id == R.id.vcwf_share) {
                nav2CirclePublishActivity(mKanKanUrl);
                Tracker2.getInstance().ctrlClicked(PAGE_NAME, "Button-shareTokankan", null);
            } else if (id == R.id.vcwf_goto_kankan) {
                CircleInterface.getInterfaceImpl().nav2ProfessionCirclePage(KanKanWebViewActivity.this, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUrl is read after super.onCreate has run. It is the URL shared until the callback sees
        // a navigation.
        mKanKanUrl = mUrl;
        mCanShowShareView = isPossibleToShowShareView();
        if (mCanShowShareView) {
            initShareKankanView();
            Tracker2.getInstance().exposureManual(PAGE_NAME, "Expose-shareTokankan", null, null, null);
        }
    }

    /**
     * Inflates the bar straight into the root web view container; with attachToRoot true, the
     * returned view is the container itself. The cast needs the bar's params to be RelativeLayout
     * params so it can be aligned to the parent bottom with a 50 dp margin. The label is the
     * circle title, unless that title is empty or equals the default new-title string, in which
     * case a general share title is used.
     */
    private void initShareKankanView() {
        RootCommonWebViewContainer webViewContainer = (RootCommonWebViewContainer) findViewById(R.id.content);
        if (webViewContainer == null) {
            return;
        }
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_circle_webview_forward, webViewContainer, true);
        if (contentView == null) {
            return;
        }
        mShareView = contentView.findViewById(R.id.vcwf_parent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShareView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = ActivityUtils.dpToPx(this, SHARE_VIEW_MARGIN_BOTTOM);
        mShareView.setLayoutParams(layoutParams);
        mTVShare = (TextView) contentView.findViewById(R.id.vcwf_share);
        mITVClose = (IconFontTextView) contentView.findViewById(R.id.vcwf_close);
        mTVShare.setOnClickListener(mOnClickListener);
        mITVClose.setOnClickListener(mOnClickListener);
        contentView.findViewById(R.id.vcwf_goto_kankan).setOnClickListener(mOnClickListener);
        TextView gotoKanKanTitle = (TextView) contentView.findViewById(R.id.vcwf_goto_kankan_title);
        String name = CircleInterface.getInterfaceImpl().getProfessionCircleTitle();
        gotoKanKanTitle.setText(TextUtils.isEmpty(name) || TextUtils.equals(name, StringResolver.getString(R.string.dt_circle_new_title_name)) ? StringResolver.getString(R.string.dt_circle_webview_share_title) : name);
        RuntimeTrace.trace(TRACE_MODULE, "", "kankan", new Object[]{"show share to kankan view"});
    }

    /**
     * 跳转到"转发到看看"发布页
     */
    private void nav2CirclePublishActivity(String url) {
        // An empty URL does nothing. The navigation URL from CircleInterface is preferred. If
        // KanKanWebViewUtils disables it or it comes back empty, the fixed CIRCLE_PUBLISH_PAGE is
        // used instead, with the page URL added as an encoded "url" query parameter.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String shareToKanKanNavUrl1 = CircleInterface.getInterfaceImpl().getShareToKanKanNavUrl(url, "webLink");
        if (!KanKanWebViewUtils.disableGetShareKanKanUrl() && !TextUtils.isEmpty(shareToKanKanNavUrl1)) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(shareToKanKanNavUrl1);
            RuntimeTrace.trace(TRACE_MODULE, "", "kankan", new Object[]{"new nav2 url: " + shareToKanKanNavUrl1});
        } else {
            Uri.Builder shareBuilder = Uri.parse(CIRCLE_PUBLISH_PAGE).buildUpon();
            shareBuilder.appendQueryParameter("url", url);
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(shareBuilder.toString());
            RuntimeTrace.trace(TRACE_MODULE, "", "kankan", new Object[]{"old nav2 url: " + shareBuilder.toString()});
        }

    }

    /**
     * Checks the inherited field this.mWebView, not the parameter of the same name, after super
     * has run.
     */
    @Override
    public void onWebViewInit(RimetWebView mWebView) {
        super.onWebViewInit(mWebView);
        if (this.mWebView != null) {
            this.mWebView.setUrlLoadingCallback(mUrlLoadingCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the callback on destroy stops the web view from calling into this finished
        // activity.
        if (mWebView != null) {
            this.mWebView.setUrlLoadingCallback(null);
        }
    }

    /**
     * Every navigation updates mKanKanUrl, even when the bar is hidden, so a later share uses the
     * newest URL. Visibility changes only while sharing is still allowed: after the user closes
     * the bar, mCanShowShareView is false and navigation leaves it hidden.
     */
    private IUrlLoadingCallback mUrlLoadingCallback = new IUrlLoadingCallback() {
        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {
            mKanKanUrl = url;
            if (mCanShowShareView && mShareView != null) {
                boolean isWhiteUrl = KanKanWebViewUtils.isKanKanWebViewWhiteList(url);
                mShareView.setVisibility(isWhiteUrl ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * The intent flag turns the bar off outright. After that, a KanKanWebViewUtils check can turn
     * it on regardless of any close time, and with no stored close time (0 or less) it shows.
     * Otherwise the local calendar days are compared: closed at 23:50 and opened at 00:10 the next
     * day, it shows again; opened later the same day, it does not.
     */
    private boolean isPossibleToShowShareView() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(PARAMS_KEY_DISABLE_KANKAN_SHARE, false)) {
            return false;
        }
        if (KanKanWebViewUtils.disableCloseShareKanKan()) {
            return true;
        }
        long time = AnrFixManager.getLong(PRE_KEY_USER_CLOSE_SHARE_DATA, 0);
        if (time <= 0) {
            return true;
        }
        Date nowDate = new Date(ActivityUtils.now());
        Date closeDate = new Date(time);
        // shown again once the day of closing has passed
        return closeDate.getYear() != nowDate.getYear() || closeDate.getMonth() != nowDate.getMonth() || closeDate.getDate() != nowDate.getDate();
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * This key is shared by the close handler and the check above; the stored long is the
     * ActivityUtils.now() value, used as milliseconds for Date.
     */
    public static final String PRE_KEY_USER_CLOSE_SHARE_DATA = "pre_key_circle_user_close_share";
}
