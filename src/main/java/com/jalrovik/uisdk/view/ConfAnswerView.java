/*
 * Shows a vote, quiz or evaluation page in a WebView as a panel over the call screen, and links it
 * to a ConfVoteViewModel shared through the activity. setMeetingActivity must be called first,
 * because it creates the view model and the keyboard listener that later calls use. New vote
 * entities and status changes from the view model show or hide the panel and load the entity's
 * URL. The page talks back in two ways: navigations to URLs with known keywords, caught in
 * shouldOverrideUrlLoading, and the "jalrovik" JavaScript bridge. The native side calls into the
 * page with javascript: URLs when the keyboard changes and when the countdown ends.
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.log.L;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.XyCallActivity;
import com.jalrovik.uisdk.viewmodel.ConfVoteViewModel;
import com.jalrovik.uisdk.vote.VoteEntity;

import taurus.DensityUtil3;
import taurus.EmojiKeyboardPanel;
import taurus.KeyboardVisibilityObserver;

public class ConfAnswerView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ConfAnswerView";
    private Context context;
    private WebView webView;
    private RelativeLayout progressDialog;
    private ImageView progressImage;
    private LinearLayout refreshLayout;
    private Button reloadButton;
    private RelativeLayout titleBar;
    private FrameLayout cardView;
    private TextView closeView;
    private TextView titleView;
    private View lineView;
    private RotateAnimation rotateAnimation;
    private KeyboardVisibilityObserver keyBoardWatcher;
    private XyCallActivity activity;
    /**
     * The last entity pushed by the view model. It supplies the title in loadAnswerUrl and the
     * process type that is reported when the panel is closed.
     */
    private VoteEntity voteEntity;
    private ConfVoteViewModel viewModel;
    /**
     * Set from orientationWatcher each time the keyboard shows, and reused when it hides, so both
     * changeView calls pass the same first argument.
     */
    private int viewMode;
    private EmojiKeyboardPanel orientationWatcher;
    /**
     * Holds the last value passed to setPanelVisible, not the actual view visibility. isShowing
     * reads it.
     */
    private boolean visible = false;
    /**
     * The last URL given to loadAnswerUrl. reloadWebPage loads it again after an error.
     */
    private String answerUrl;

    public ConfAnswerView(Context context) {
        super(context);
        init(context);
    }

    public ConfAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Passing this as the root attaches the inflated layout directly to this RelativeLayout,
        // so every lookup below searches the inflated tree.
        View view = inflate(context, AppResources.layout.xy_layout_answer_item, this);

        this.webView = view.findViewById(AppResources.id.web_answer);
        this.titleBar = view.findViewById(AppResources.id.title_bar);
        this.titleView = view.findViewById(AppResources.id.tv_center);
        this.lineView = view.findViewById(AppResources.id.view_line);
        this.cardView = view.findViewById(AppResources.id.card_view);
        this.closeView = view.findViewById(AppResources.id.tv_close);
        progressDialog = view.findViewById(AppResources.id.progress_dialog);
        progressImage = view.findViewById(AppResources.id.progress_image_iv);
        refreshLayout = view.findViewById(AppResources.id.layout_refresh);
        reloadButton = view.findViewById(AppResources.id.reload_web_page);
        reloadButton.setOnClickListener(this::onReloadClicked);
        closeView.setOnClickListener(this::onClick);

        // Runs last because it configures the webView field found just above.
        initWebView();
    }

    private void onReloadClicked(View v) {
        reloadWebPage();
    }

    /**
     * Gets the view model with the activity as owner, so every component using the same activity
     * shares one instance. All observers are bound to the activity's lifecycle. Each call
     * registers another full set of observers and another keyboard listener, so call it once per
     * view.
     */
    public void setMeetingActivity(XyCallActivity activity) {
        this.activity = activity;
        setSoftKeyBoardListener(activity);
        viewModel =
            new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(ConfVoteViewModel.class);
        viewModel.getVoteEntityLiveData().observe(activity, this::showVote);
        viewModel.getVoteStatusData().observe(activity, this::onStatusChanged);
        viewModel.getAcceptResultData().observe(activity, this::onFlagChanged);
        viewModel.getHideKeyboardData().observe(activity, this::onKeyboardRequest);
        viewModel.getShowPanelData().observe(activity, this::onShowChanged);
        viewModel.getTimeEndData().observe(activity, this::onCountdownEnd);
    }

    /**
     * Stores the entity, copies its vote type into the view model when an entity is present, then
     * shows the panel and marks the vote as showing before loading the page. loadAnswerUrl reads
     * voteEntity for the title, so the field must be assigned first.
     */
    private void showVote(VoteEntity voteEntity) {
        this.voteEntity = voteEntity;
        if (voteEntity != null) {
            viewModel.setVoteType(voteEntity.getVoteType());
        }
        setPanelVisible(true, true);
        viewModel.setVoteShowing(true);
        loadAnswerUrl(voteEntity.getWebViewUrl());
    }

    /**
     * The status string itself is ignored. Unless the vote is finished, the panel is shown and its
     * layout is adjusted again. The page is not reloaded.
     */
    private void onStatusChanged(String status) {
        if (!viewModel.isVoteEnded()) {
            setPanelVisible(false, true);
        }
    }

    /**
     * Shows the panel only when all three conditions hold: the result is accepted, the vote has
     * started, and the vote is not closed.
     */
    private void onFlagChanged(Boolean acceptResult) {
        if (acceptResult && viewModel.isVoteStarted()) {
            if (!viewModel.isVoteClosed()) {
                setPanelVisible(false, true);
            }
        }
    }

    private void onKeyboardRequest(String requestType) {
        hideKeyboard();
    }

    /**
     * The first argument is true, so when showUi is false the page is also stopped and blanked
     * (see setPanelVisible).
     */
    private void onShowChanged(Boolean showUi) {
        setPanelVisible(true, showUi);
    }

    private void onCountdownEnd(Long voteId) {
        notifyTimeIsEnd(voteId);
    }

    /**
     * Uses the activity, so it needs setMeetingActivity to have run. It does nothing when the
     * input method manager is missing or not active, and otherwise hides the keyboard for this
     * view's window.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || !imm.isActive()) {
            return;
        }
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * 设置软键盘监听
     */
    private void setSoftKeyBoardListener(XyCallActivity activity) {
        // The keyboard height passed to these callbacks is not used. The mode sent to the page
        // comes from orientationWatcher instead.
        orientationWatcher = new EmojiKeyboardPanel(activity);
        KeyboardVisibilityObserver.observe(activity, new KeyboardVisibilityObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight, int visibleHeight) {
                viewMode = orientationWatcher.getKeyboardHeight();
                // A javascript: URL runs the page function changeView with the mode as a string
                // and true for "keyboard shown". The loaded page must define changeView.
                webView.loadUrl("Javascript:changeView('" + viewMode + "',true)");
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight, int visibleHeight) {
                webView.loadUrl("Javascript:changeView('" + viewMode + "',false)");
            }
        });
    }

    private void initWebView() {
        // 移除系统注入的js接口
        this.webView.removeJavascriptInterface("accessibility");
        // Removes the JavaScript interfaces with these names, so that pages can reach only the
        // "jalrovik" bridge added below.
        this.webView.removeJavascriptInterface("searchBoxJavaBridge");
        this.webView.removeJavascriptInterface("accessibilityTraversal");
        this.webView.setHorizontalScrollBarEnabled(false); //水平不显示小方块
        this.webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        // Pages can call jalrovik.closeWeb(). Only methods annotated with @JavascriptInterface are
        // visible to the page.
        this.webView.addJavascriptInterface(new WebBridge(this.context), "jalrovik");
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.i(TAG, "shouldOverrideUrlLoading url=" + url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("closePublishAnswer")) {
                        // Hides the panel without blanking the page, then reports the entity's
                        // process type. The same steps run for the close button and the bridge's
                        // closeWeb.
                        setPanelVisible(false, false);
                        if (viewModel != null && voteEntity != null) {
                            viewModel.setProcessType(voteEntity.getProcessType());
                        }
                    } else if (url.contains("submitEvaluation")) {
                        viewModel.setEvaluationSubmitted(true);
                    } else if (url.contains("submitVote")) {
                        viewModel.setVoteSubmitted(true);
                    } else if (url.contains("submitAnswer")) {
                        viewModel.setAnswerSubmitted(true);
                    } else {
                        webView.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            // Swaps the WebView for the refresh layout. The reload button undoes this through
            // reloadWebPage.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideLoading();
                webView.setVisibility(GONE);
                refreshLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error statuses only stop the spinner. The page, including any error body,
                // stays visible.
                super.onReceivedHttpError(view, request, errorResponse);
                hideLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts any load whose certificate fails, so such pages never display.
                handler.cancel();
            }
        });

    }

    /**
     * Reverses the error state from onReceivedError, then loads answerUrl again. onPageStarted
     * restarts the spinner.
     */
    private void reloadWebPage() {
        L.i(TAG, "reloadWebPage page : " + answerUrl);
        refreshLayout.setVisibility(GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(answerUrl);
    }

    /**
     * 通知页面：时间到
     */
    public void notifyTimeIsEnd(long voteId) {
        // The vote id is passed to the page function timeIsEnd as a quoted string. For example, an
        // id of 42 produces the call timeIsEnd('42').
        if (webView != null) {
            webView.loadUrl("Javascript:timeIsEnd('" + voteId + "')");
        }
    }

    /**
     * Hides the panel and blanks the page (showLoading is true, visible is false), then clears
     * every per-vote flag in the view model. The next vote therefore starts unsubmitted and
     * unended. Requires setMeetingActivity to have run.
     */
    public void reset() {
        setPanelVisible(true, false);
        viewModel.setVoteShowing(false);
        viewModel.setAnswerSubmitted(false);
        viewModel.setResultShowing(false);
        viewModel.setProcessType(null);
        viewModel.setVoteDeadline(0L);
        viewModel.setVoteEnded(false);
        viewModel.setVoteSubmitted(false);
        viewModel.setEvaluationSubmitted(false);
    }

    /**
     * voteEntity must already be set, since its title is read here. The spinner starts before the
     * load and stops in onPageFinished or one of the error callbacks.
     */
    public void loadAnswerUrl(String url) {
        L.i(TAG, "loadAnswerUrl: " + url);
        this.answerUrl = url;

        titleView.setText(voteEntity.getTitle());
        showLoading();
        webView.loadUrl(url);
    }

    /**
     * 切换横竖屏的时候，调整布局
     */
    public void adjustLayoutForOrientation() {
        // In landscape the card becomes 345 dp wide, full height and centered, with 10 dp top and
        // bottom margins, and the title bar and divider are hidden. Any other orientation value
        // leaves the layout unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutParams params = (LayoutParams) cardView.getLayoutParams();
            params.width = DensityUtil3.dp2px(getContext(), 345);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.addRule(CENTER_IN_PARENT);
            params.setMargins(0, DensityUtil3.dp2px(10), 0, DensityUtil3.dp2px(10));
            cardView.setLayoutParams(params);
            setLayoutVisible(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutParams params = (LayoutParams) cardView.getLayoutParams();
            //竖屏铺满全屏
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.removeRule(ALIGN_PARENT_RIGHT);
            params.setMargins(0, 0, 0, 0);
            cardView.setLayoutParams(params);
            setLayoutVisible(true);
        }
    }

    private void setLayoutVisible(boolean visible) {
        if (visible) {
            titleBar.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        } else {
            titleBar.setVisibility(GONE);
            lineView.setVisibility(GONE);
        }
    }

    public boolean isShowing() {
        return this.visible;
    }

    /**
     * The first flag matters only when hiding: if it is true, the page is stopped, its cache and
     * history are cleared, and about:blank is loaded, so the next show does not display the old
     * page. Some combinations: (true, false) from reset hides and blanks; (false, false) from
     * close buttons hides but keeps the page; (x, true) shows and re-runs the orientation layout.
     */
    public void setPanelVisible(boolean showLoading, boolean visible) {
        this.visible = visible;
        if (this.visible) {
            setVisibility(View.VISIBLE);
            adjustLayoutForOrientation();
        } else {
            setVisibility(View.GONE);
            if (showLoading) {
                this.webView.stopLoading();
                this.webView.clearCache(true);
                this.webView.clearHistory();
                this.webView.loadUrl("about:blank");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close text view is handled here. The reload button has its own listener.
        if (v.getId() == AppResources.id.tv_close) {
            setPanelVisible(false, false);
            if (viewModel != null && voteEntity != null) {
                viewModel.setProcessType(voteEntity.getProcessType());
            }
        }
    }

    /**
     * Builds a new animation on each call: one full turn about the image's center every 1000 ms,
     * repeating forever at constant speed because of the linear interpolator.
     */
    private void showLoading() {
        progressDialog.setVisibility(View.VISIBLE);
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        progressImage.setAnimation(rotateAnimation);
        progressImage.startAnimation(rotateAnimation);
    }

    /**
     * Besides hiding the overlay, clearAnimation stops the infinite rotation started by
     * showLoading.
     */
    public void hideLoading() {
        progressDialog.setVisibility(View.GONE);
        progressImage.clearAnimation();
    }

    /**
     * Returning true consumes every touch that reaches the panel, so taps on empty parts of it
     * never fall through to the call views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //拦截底层视图事件响应
        return true;
    }

    /**
     * Non-static inner class, so bridge calls reach this view's fields and methods directly.
     * Instances are exposed to page scripts under the name "jalrovik".
     */
    class WebBridge {

        private Context hostContext;

        WebBridge(Context context) {
            this.hostContext = context;
        }

        @JavascriptInterface
        public void closeWeb() {
            L.i(TAG, "closeWeb");
            ((XyCallActivity) context).runOnUiThread(() -> closeAnswer());
        }

        private void closeAnswer() {
            setPanelVisible(false, false);
            if (viewModel != null && voteEntity != null) {
                viewModel.setProcessType(voteEntity.getProcessType());
            }
        }

    }
}
