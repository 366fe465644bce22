/*
 * Hosts a shared collaborative document inside a conference screen. When the activity is created,
 * the fragment binds to the session's collaborative controller and a publish presenter.
 * refreshCollaborative reads the current document info, loads or updates the embedded web document
 * through the container interface, sets the follow banner and touch interception, and asks the
 * display layout manager for a full-screen or gallery layout. Controller callbacks for node
 * changes and document switches re-enter that path, while currentActionUrl and docFragment
 * together record which document is on screen.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.collaborative;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.moziapp.extra.DisplayLayoutManager;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.largescreen.AbstractCollaborativeDocFragment;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup;
import com.alibaba.dingtalk.runtimebase.doc.DocContainerPadding;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.BackActionCallback;
import taurus.CollaborativeController;
import taurus.CollaborativeInfo;
import taurus.CollaborativePublishContract;
import taurus.CollaborativePublishPresenter;
import taurus.CollaborativeSessionInfo;
import taurus.ConferenceFeatureFlags;
import taurus.ConfEngine;
import taurus.ConfMemberUtils2;
import taurus.ConfSettings;
import taurus.Filter3;
import taurus.FoldStatusManager;
import taurus.FullScreenExitHelper;
import taurus.GrayUtils;
import taurus.GuideController;
import taurus.LargeScreenConstants;
import taurus.LayoutModeSetting;
import taurus.LayoutProvider;
import taurus.Logger3;
import taurus.Logger6;
import taurus.MainHandler2;
import taurus.NewerGuideController;
import taurus.ScreenLockable;
import taurus.SelectDocHelper;
import taurus.ShareReporter;
import taurus.ShareStopDialog;
import taurus.ShareStreamMapper;
import taurus.StreamType;
import taurus.TeleSettings;
import taurus.ViewActionHelper;

public class TelCollaborativeFragment extends AbstractCollaborativeDocFragment implements ICollaborativeManager.Listener,
        ICollaborativeManager.MemberListener, FoldStatusManager.FoldStatusListener, CollaborativePublishContract.ViewProvider,
        ScreenLockable {
    private static final String TAG = "TelCollaborativeFragment";
    public static final String FOLLOW_SHARER_KEY = "followSharer";
    public static final String CHANGE_PRESENTER_KEY = "changePresenter";
    /**
     * Argument key written by newInstance and read back in onCreate, where a missing value means
     * false.
     */
    private static final String FULL_SCREEN_KEY = "full_screen";
    /**
     * Delay in milliseconds between runs of refreshTask while the fragment is resumed.
     */
    private static final long REFRESH_INTERVAL_MS = 500L;

    private RelativeLayout rootContainer;
    private CollaborativeFrameLayout contentContainer;
    private LinearLayout bannerContainer;

    private LinearLayout followTipLayout;
    private TextView followTipText;
    private ImageView flingGuideView;

    private DingtalkBaseFragment docFragment;
    private WebViewFragmentContainerInterface docContainer;
    private DocContainerPadding docPadding;
    private String currentActionUrl;
    /**
     * Created and attached in onActivityCreated; its doc preview is shown or hidden together with
     * adding or removing docFragment, and it is nulled after onDestroy.
     */
    private CollaborativePublishContract.PublishPresenter followController;

    private Handler mainHandler;
    private IConfSession confSession;
    private CollaborativeController collaborativeManager;
    /**
     * Set only by minimizeWindow; when true, onStop finishes the host activity.
     */
    private boolean finishOnStop;

    /**
     * Either this or flingGuideView being non-null means the fling guide is showing or pending,
     * which stops showFlingGuide from adding a second one.
     */
    private GuideController flingTooltip = null;

    /**
     * True only while showFollowTip's custom text is visible; the banner's close button uses it to
     * decide whether to ask the controller to refresh.
     */
    private boolean followBannerVisible = false;
    /**
     * Gates every fold check in this class. It is read in onActivityCreated, so a setTopPadding
     * call before then ignores the fold state.
     */
    private boolean topInsetEnabled = false;

    /**
     * Chooses full-screen over gallery both in refreshCollaborative and in the layout provider.
     */
    private boolean fullScreen = false;
    private LayoutProvider displayLayoutProvider;

    /**
     * The flag travels in the arguments bundle rather than a field, so it is restored when the
     * system recreates the fragment.
     */
    public static TelCollaborativeFragment newInstance(boolean fullScreen) {
        TelCollaborativeFragment fragment = new TelCollaborativeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FULL_SCREEN_KEY, fullScreen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tel_collaborative;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            fullScreen = arguments.getBoolean(FULL_SCREEN_KEY, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session is looked up once here; every later controller, setting and layout-manager
        // lookup goes through this reference.
        confSession = ConfEngine.getInstance().getCurrentSession();

        rootContainer = (RelativeLayout) view.findViewById(AppResources4.ViewIds.collaborative_root_container);
        contentContainer = (CollaborativeFrameLayout) view.findViewById(AppResources4.ViewIds.collaborative_content_container);
        // Layout margins are zeroed so that setTopPadding alone decides the top offset of the
        // content.
        if (contentContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        bannerContainer = (LinearLayout) view.findViewById(AppResources4.ViewIds.collaborative_banner_container);
        // The follow tip is inflated lazily by ensureFollowTip the first time a document loads.
        followTipLayout = null;

        docContainer = WebViewFragmentContainerInterface.getInterfaceImpl();
    }

    /**
     * Pushes both the content and the banner below a top bar: each top margin becomes topPadding +
     * ICON_SIZE, so a topPadding of 30 gives 30 + ICON_SIZE. When fold handling is enabled and the
     * device is folded, both margins are 0. The value is forwarded to the web container even when
     * no document is loaded. Before the view exists, only the field is stored.
     */
    public void setTopPadding(final int topPadding) {
        this.topPadding = topPadding;
        if (contentContainer != null) {
            FoldStatusManager foldStatusManager = null;
            if (topInsetEnabled) {
                foldStatusManager = FoldStatusManager.getInstance(confSession);
            }
            WebViewFragmentContainerInterface.getInterfaceImpl().notifyTopPaddingChange(this.topPadding);
            ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
            if (foldStatusManager != null && foldStatusManager.isFolded()) {
                layoutParam.topMargin = 0;
            } else {
                layoutParam.topMargin = topPadding + LargeScreenConstants.ICON_SIZE;
            }
            contentContainer.setLayoutParams(layoutParam);
            if (bannerContainer != null) {
                ViewGroup.MarginLayoutParams layoutParamBanner = (ViewGroup.MarginLayoutParams) this.bannerContainer.getLayoutParams();
                if (foldStatusManager != null && foldStatusManager.isFolded()) {
                    layoutParamBanner.topMargin = 0;
                } else {
                    layoutParamBanner.topMargin = topPadding + LargeScreenConstants.ICON_SIZE;
                }
                bannerContainer.setLayoutParams(layoutParamBanner);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. The handler and the fold flag must exist before the controller is
        // bound and refreshed. The presenter must be attached before refreshCollaborative calls
        // showDocPreview or hideDocPreview on it.
        super.onActivityCreated(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
        topInsetEnabled = GrayUtils.isHalfFoldEnabled(confSession);
        followController = new CollaborativePublishPresenter();
        followController.attachView(this);
        initCollaborativeManager();
        refreshCollaborative();
        checkSession();
        followController.onCreate();

        // The provider's getStreams reads collaborativeManager, so it is created after
        // initCollaborativeManager and only then handed to the layout manager.
        initLayoutProvider();

        DisplayLayoutManager displayLayoutManager = DisplayLayoutManager.getInstance(confSession);
        if (displayLayoutManager != null) {
            displayLayoutManager.setFocusLayoutProvider(displayLayoutProvider);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Re-registers the member listener that onDestroy removes. It also restarts refreshTask,
        // and removing pending callbacks first keeps repeated resumes from starting a second
        // chain.
        super.onResume();
        if (collaborativeManager != null) {
            collaborativeManager.addMemberListener(this);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(refreshTask);
            mainHandler.post(refreshTask);
        }
        if (followController != null) {
            followController.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainHandler != null) {
            // Stops the refreshTask chain while the fragment is paused; onResume starts it again.
            mainHandler.removeCallbacks(refreshTask);
        }
        if (followController != null) {
            followController.onHide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set by minimizeWindow, so the activity closes once it is no longer visible after the
        // mini-window request.
        if (finishOnStop && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (collaborativeManager != null) {
            collaborativeManager.removeMemberListener(this);
            collaborativeManager.removeListener(this);
        }
        followTipLayout = null;
        if (mainHandler != null) {
            // Drops every pending callback, including refreshTask, and nulls the handler; onResume
            // and onPause check for null after this.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // The web container is destroyed before the fragment is removed. hideDocPreview is called
        // on both paths while the presenter still exists, before the presenter itself is
        // destroyed.
        destroyDocContainer();
        removeDocFragment();
        if (followController != null) {
            followController.onDestroy();
            followController = null;
        }
        // false keeps the guide from being marked as shown, since the user never closed it.
        dismissFlingGuide(false);
        DisplayLayoutManager displayLayoutManager = DisplayLayoutManager.getInstance(confSession);
        if (displayLayoutManager != null) {
            // Clears the provider set in onActivityCreated so the layout manager stops asking this
            // fragment for streams.
            displayLayoutManager.setFocusLayoutProvider((LayoutProvider) null);
        }
    }

    private int topPadding = 0;

    /**
     * Claims every back press: it exits full screen through the parent fragment and always returns
     * true. The parent must implement BackActionCallback, or the cast throws.
     */
    @Override
    public boolean isLocked() {
        Logger6.log(TAG, "onBackPressed");
        BackActionCallback parentFragment = (BackActionCallback) getParentFragment();
        FullScreenExitHelper.exitFullScreen(ConfEngine.getInstance().getCurrentSession(), parentFragment);
        return true;
    }


    /**
     * Ignored when there is no view. A null new node means sharing ended, so only the layout mode
     * is re-evaluated; otherwise the full refresh and session check run.
     */
    @Override
    public void onNodeChanged(CollaborativeSessionInfo oldNode, CollaborativeSessionInfo newNode) {
        if (getView() == null) {
            return;
        }
        if (newNode == null) {
            applyLayoutMode();
        } else {
            refreshCollaborative();
            checkSession();
        }
    }


    /**
     * Hides the presenter's preview and destroys the web container, but leaves docFragment
     * attached; removeDocFragment handles that.
     */
    public void destroyDocContainer() {
        if (followController != null) {
            followController.hideDocPreview();
        }
        if (docContainer != null) {
            docContainer.onDestroy();
        }
    }

    private void initCollaborativeManager() {
        // forSession may return null; every controller-dependent method then returns early or uses
        // its default.
        collaborativeManager = CollaborativeController.forSession(confSession);
        if (collaborativeManager != null) {
            collaborativeManager.addListener(this);
            collaborativeManager.addMemberListener(this);
        }
    }


    /**
     * Central sync with the controller. With no info or an empty action URL, it removes any
     * document, hides the preview and reports the close. Otherwise it updates the fling guide and
     * compares URLs. An unchanged document that is already loaded only refreshes touch
     * interception and the preview. A changed URL is recorded, then the fragment is created or
     * updated, the banner is set and the layout manager is told which share stream to show.
     */
    private void refreshCollaborative() {
        if (collaborativeManager == null) {
            return;
        }
        // The member listener is added again on every refresh, not only in
        // initCollaborativeManager and onResume.
        collaborativeManager.addMemberListener(this);
        final CollaborativeInfo collaborativeInfo = collaborativeManager.getCollaborativeInfo();
        if (collaborativeInfo == null || TextUtils.isEmpty(collaborativeInfo.getActionUrl())) {
            Logger3.log("tele_conf", TAG, "actionUrl is empty");
            if (docFragment != null) {
                removeDocFragment();
            }
            if (followController != null) {
                followController.hideDocPreview();
            }
            ShareReporter.getInstance().reportDocClosed(currentActionUrl);
            return;
        }
        // The guide is considered only until it has been marked shown: the sharer has it dismissed,
        // a viewer of an active share has it shown.
        if (!ConfSettings.isFlingGuideShown()) {
            if (collaborativeManager.isDocLoaded()) {
                dismissFlingGuide(false);
            } else if (collaborativeManager.isActive()) {
                showFlingGuide();
            }
        }
        String nextUrl = collaborativeInfo.getActionUrl();
        // With an unchanged URL and no fragment, for example after removeDocFragment, control
        // falls through and loads the same document again.
        if (!SelectDocHelper.isDocChanged(currentActionUrl, nextUrl)) {
            if (docFragment != null) {
                updateTouchIntercept(currentActionUrl);
                if (followController != null) {
                    followController.showDocPreview();
                }
                ShareReporter.getInstance().reportDocShown(currentActionUrl);
                return;
            }
        } else {
            currentActionUrl = nextUrl;
        }
        // The banner must exist before updateFollowBanner below sets its visibility.
        ensureFollowTip();

        if (docFragment == null) {
            loadDocFragment(nextUrl);
        } else {
            switchDoc(nextUrl, false);
        }
        // The follow banner is requested when the info has no valid type; updateFollowBanner may
        // still override that.
        updateFollowBanner(!collaborativeInfo.hasValidType());

        final CollaborativeSessionInfo sessionInfo = collaborativeManager.getSessionInfo();
        if (sessionInfo != null) {
            final DisplayLayoutManager displayLayoutManager = DisplayLayoutManager.getInstance(confSession);
            // The layout is switched only when the manager exists, is enabled and session info is
            // present.
            if (displayLayoutManager != null && displayLayoutManager.isEnabled()) {
                StreamType streamType = ShareStreamMapper.buildStream(confSession, sessionInfo);
                if (fullScreen) {
                    displayLayoutManager.switchToFullScreen(streamType);
                } else {
                    displayLayoutManager.switchToGallery(streamType);
                }
            }
        }
    }

    /**
     * Builds the follow banner once: a 44 dp row added to bannerContainer. Its close button hides
     * the banner with INVISIBLE, which keeps its space. If custom tip text was showing, the close
     * button also asks the controller to refresh. This runs only from refreshCollaborative after
     * its null check, so collaborativeManager is set when the button is clicked.
     */
    private void ensureFollowTip() {
        if (followTipLayout == null) {
            followTipLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(AppResources4.LayoutIds.mozi_conf_disable_follow_tip_layout, bannerContainer, false);
            followTipLayout.setGravity(Gravity.CENTER_VERTICAL);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            bannerContainer.addView(followTipLayout, params);
            followTipLayout.findViewById(AppResources4.ViewIds.cannot_follow_banner_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followTipLayout.setVisibility(View.INVISIBLE);
                    if (followBannerVisible) {
                        followBannerVisible = false;
                        collaborativeManager.refresh();
                    }
                }
            });
            followTipText = (TextView) followTipLayout.findViewById(AppResources4.ViewIds.banner_text);
        }
    }

    /**
     * Adds a guide image at once and creates the tooltip 200 ms later, anchored to that image. The
     * early returns keep a second guide from stacking while one is already showing or pending.
     */
    private void showFlingGuide() {
        if (rootContainer == null || getContext() == null) {
            return;
        }
        if (flingGuideView != null || flingTooltip != null) {
            return;
        }

        flingGuideView = new ImageView(getContext());
        flingGuideView.setImageResource(AppResources4.DrawableIds.bg_conf_collaborative_share_fling_guide);
        // The image is 24 by 137 dp, centered horizontally and placed 124 dp above the bottom of
        // the root.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ActivityUtils.dp2px(getContext(), 24.0f), ActivityUtils.dp2px(getContext(), 137.f));
        rlp.bottomMargin = ActivityUtils.dp2px(getContext(), 124.0f);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The image is inserted at index 0, then bringToFront moves it above its siblings so it is
        // drawn on top.
        rootContainer.addView(flingGuideView, 0, rlp);
        flingGuideView.bringToFront();

        // post runnable to show guide for delay
        MainHandler2.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getContext() == null) {
                    return;
                }
                // Closing the tooltip calls dismissFlingGuide(true), which removes the image and
                // records the guide as shown.
                flingTooltip = NewerGuideController.getInstance(getContext())
                        .requestNewGuider(new TeleToolTipPopup(getContext())
                                        .setText(getContext().getString(AppResources4.StringIds.dt_mozi_conf_fling_view_tip))
                                        .setPosition(1)
                                        .setAnchorView(flingGuideView)
                                        .setOffset(-ActivityUtils.dp2px(getContext(), 13.0f))
                                .setCloseListener(new TeleToolTipPopup.CloseListener() {
                                    @Override
                                    public void onClose() {
                                        dismissFlingGuide(true);
                                    }
                                })
                        , 100, null);
                flingTooltip.showIfNeeded();
            }
        }, 200);
    }

    /**
     * Stored for later use by loadDocFragment and getDocPadding, and applied at once when the
     * container exists.
     */
    @Override
    public void applyPadding(DocContainerPadding padding) {
        this.docPadding = padding;
        if (docContainer != null) {
            docContainer.setDocContainerFragmentPadding(docPadding);
        }
    }

    /**
     * The padding object is built only while none is set. After that, the same object is returned,
     * so computeBottomPadding runs at most once while docPadding is non-null.
     */
    private DocContainerPadding getDocPadding() {
        if (docPadding == null) {
            docPadding = new DocContainerPadding(0, 0, 0,
                    computeBottomPadding());
        }
        return docPadding;
    }

    /**
     * Reserves 104 dp at the bottom. It drops to 0 only when fold handling is enabled and the
     * device is folded.
     */
    private int computeBottomPadding() {
        int bottomPadding = ActivityUtils.dp2px(getActivity(), 104.0f);
        if (topInsetEnabled) {
            FoldStatusManager foldStatusManager = FoldStatusManager.getInstance(confSession);
            if (foldStatusManager != null && foldStatusManager.isFolded()) {
                bottomPadding = 0;
            }
        }
        return bottomPadding;
    }

    /**
     * Always removes any previous fragment first. Without a stored padding, it uses zeros. If the
     * container returns no fragment, the method stops with the preview hidden by
     * removeDocFragment. commitAllowingStateLoss lets the replace go through even after state has
     * been saved.
     */
    private void loadDocFragment(String url) {
        removeDocFragment();
        DocContainerPadding docContainerPadding = docPadding;
        if (docContainerPadding == null) {
            docContainerPadding = new DocContainerPadding(0, 0, 0, 0);
        }
        docFragment = docContainer.createDocContainerFragmentCache(url, false, false, docContainerPadding.getBottomPadding());
        docContainer.setDocContainerFragmentPadding(docContainerPadding);
        if (docFragment == null) {
            return;
        }
        getChildFragmentManager().beginTransaction().replace(AppResources4.ViewIds.collaborative_content_container, docFragment).commitAllowingStateLoss();
        if (followController != null) {
            followController.showDocPreview();
        }
        ShareReporter.getInstance().reportDocShown(url);
        updateTouchIntercept(url);
    }

    private void switchDoc(String url, boolean switching) {
        updateDoc(url, switching, false);
    }

    /**
     * isForce is true only from reloadDoc. Without a fragment, the method does nothing, not even
     * the report.
     */
    private void updateDoc(String url, boolean switching, boolean isForce) {
        if (docFragment != null) {
            updateTouchIntercept(url);
            if (isForce) {
                docContainer.forceUpdateDocContainerFragment(url);
            } else {
                docContainer.updateDocContainerFragment(url);
            }
            ShareReporter.getInstance().reportDocUpdated(url, switching);
        }
    }

    /**
     * Following is allowed when there is no controller or the controller is not ready. Otherwise
     * it is blocked only when the URL carries a doc room id. For example, a ready controller and a
     * URL with a room id give false, so touches are intercepted.
     */
    private boolean isFollowAllowed(String actionUrl) {
        if (collaborativeManager == null) {
            return true;
        }
        return !collaborativeManager.isReady() || !SelectDocHelper.hasDocRoomId(actionUrl);
    }

    /**
     * The close is reported only when a fragment was actually removed; the preview is hidden in
     * either case.
     */
    public void removeDocFragment() {
        if (docFragment != null) {
            getChildFragmentManager().beginTransaction().remove(docFragment).commitAllowingStateLoss();
            docFragment = null;
            ShareReporter.getInstance().reportDocClosed(currentActionUrl);
        }
        if (followController != null) {
            followController.hideDocPreview();
        }
    }

    /**
     * Returns the container's web view even when no document fragment is attached.
     */
    @Override
    public View getView2() {
        return docContainer.getDocWebView();
    }

    /**
     * Does nothing once the fragment is detached. An existing document gets a forced update;
     * otherwise the current URL is loaded fresh. The reload is reported in both cases.
     */
    public void reloadDoc() {
        if (!this.isAdded()) {
            return;
        }
        if (docFragment != null) {
            updateDoc(currentActionUrl, false, true);
        } else {
            loadDocFragment(currentActionUrl);
        }
        ShareReporter.getInstance().reportDocReloaded(currentActionUrl);
    }

    public void closeFlingGuide() {
        dismissFlingGuide(true);
    }

    /**
     * Does nothing until ensureFollowTip has built the banner. The custom text replaces the
     * default text, and followBannerVisible tells the close button to request a refresh.
     */
    public void showFollowTip(final String s) {
        if (!isAdded() || TextUtils.isEmpty(s)) {
            return;
        }
        if (followTipLayout != null) {
            followTipLayout.setVisibility(View.VISIBLE);
            followTipLayout.bringToFront();
            followTipText.setText(s);
            followBannerVisible = true;
        }

    }

    /**
     * Returns early unless the root has children and a tooltip exists. During the 200 ms before
     * the tooltip is created, flingTooltip is null, so a call then leaves the image in place.
     * Removal is posted to the main thread, and both fields are cleared there.
     */
    private void dismissFlingGuide(final boolean shown) {
        if (rootContainer == null || rootContainer.getChildCount() < 1) {
            return;
        }
        if (flingTooltip == null) {
            return;
        }
        MainHandler2.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (flingTooltip != null && flingTooltip.isShowing()) {
                    flingTooltip.dismiss();
                }
                if (flingGuideView != null && rootContainer != null) {
                    if (flingGuideView.getParent() != null) {
                        rootContainer.removeView(flingGuideView);
                    }
                }
                flingGuideView = null;
                flingTooltip = null;
            }
        });

        // The guide is recorded as shown only when shown is true, so automatic dismissals let it
        // appear again later.
        if (!ConfSettings.isFlingGuideShown() && shown) {
            ConfSettings.setFlingGuideShown(true);
        }
    }

    @Override
    public void onDocSwitched(final String url, final boolean showBanner, final boolean switching) {
        // Ignored when no document is loaded or the URL is unchanged. currentActionUrl is updated
        // at once, so a repeated switch to the same URL before the post runs is dropped.
        if (docFragment == null || TextUtils.equals(currentActionUrl, url)) {
            return;
        }
        currentActionUrl = url;
        MainHandler2.getInstance().post(new Runnable() {
            @Override
            public void run() {
                switchDoc(url, switching);
                updateFollowBanner(showBanner);
            }
        });
    }

    private void postDocUpdate(final String url, final boolean showBanner, boolean isForce) {
        MainHandler2.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateFollowBanner(showBanner);
                updateTouchIntercept(url);
            }
        });
    }

    /**
     * An editable controller forces the default banner hidden. The text is reset and
     * followBannerVisible cleared, then showFollowTip runs with the doc id. For example, editable
     * with a non-empty doc id: the banner goes GONE, then becomes VISIBLE again showing that id.
     */
    private void updateFollowBanner(boolean showBanner) {
        if (collaborativeManager != null) {
            if (collaborativeManager.isEditable()) {
                showBanner = false;
            }
        }
        if (followTipLayout != null) {
            followTipLayout.setVisibility(showBanner ? View.VISIBLE : View.GONE);
            followTipText.setText(AppResources4.StringIds.dt_mozi_conf_disable_follow_tip);
            followBannerVisible = false;
        }
        if (showBanner) {
            dismissFlingGuide(false);
        }
        showFollowTip(collaborativeManager.getDocId());
    }

    /**
     * Touches are intercepted whenever following is not allowed, and the fling guide is dismissed
     * in that case.
     */
    private void updateTouchIntercept(String url) {
        if (contentContainer != null) {
            boolean intercept = !isFollowAllowed(url);
            if (intercept) {
                dismissFlingGuide(false);
            }
            contentContainer.setInterceptTouchEvent(intercept);
        }
    }

    /**
     * Only logs which of the session or the controller is missing; it changes no state.
     */
    private void checkSession() {
        if (confSession == null) {
            Logger3.log("tele_conf", TAG, "mConfSession is null");
            return;
        }
        if (collaborativeManager == null) {
            Logger3.log("tele_conf", TAG, "mCollaborativeManager is null");
            return;
        }
    }

    /**
     * maxCount is 1 while presenting, otherwise 2. Under Speaker layout, at most maxCount members
     * gives permission 0, and more gives 3. Under any other layout, more than maxCount gives 1,
     * otherwise 0. The feature flag selects how members are counted. For example, presenting with
     * 2 members outside Speaker: 2 > 1, so hasPermission(1). Without a controller the result is
     * false.
     */
    public boolean applyLayoutMode() {
        boolean isPresent = false;
        if (collaborativeManager != null) {
            isPresent = collaborativeManager.isPresenting();
            if (contentContainer != null) {
                contentContainer.requestFocus();
            }
            LayoutModeSetting setting = (LayoutModeSetting) TeleSettings.getSetting(confSession, TeleSettingKey.PageLayoutMode);
            int maxCount = isPresent ? 1 : 2;
            if (setting != null && setting.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker) {
                // speaker layout: mode 0 for few members, otherwise mode 3
                if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
                    if (ConfMemberUtils2.getTotalMemberCount(confSession) <= maxCount) {
                        return collaborativeManager.hasPermission(0);
                    }
                } else if (confSession != null && confSession.filterMembers((Filter3) null).size() <= maxCount) {
                    return collaborativeManager.hasPermission(0);
                }
                return collaborativeManager.hasPermission(3);
            }
            boolean manyMembers = ConferenceFeatureFlags.isInvokeFrequentOptimize()
                    ? ConfMemberUtils2.getTotalMemberCount(confSession) > maxCount
                    : confSession.filterMembers((Filter3) null).size() > maxCount;
            return collaborativeManager.hasPermission(manyMembers ? 1 : 0);
        }
        return false;
    }

    /**
     * If the activity's fragment back stack has entries, this pops one and stops there. Otherwise
     * it asks for mini-window permission and stores the result, so a granted request finishes the
     * activity at the next onStop.
     */
    private void minimizeWindow() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        Logger3.log("mozi_conf", TAG, "minify window collaborative");
        finishOnStop = ViewActionHelper.checkMiniWindowPermission(getActivity());
    }

    /**
     * Shows the stop confirmation dialog; only when the user confirms is the controller's share
     * stopped.
     */
    private void requestRefresh() {
        ShareStopDialog.showStopConfirm(getActivity(), confSession, new Runnable() {
            @Override
            public void run() {
                if (collaborativeManager != null) {
                    collaborativeManager.stop();
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "Meetings_Room_DocSharing";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b21217372";
    }


    /**
     * Re-posts itself every REFRESH_INTERVAL_MS while the fragment is alive. The chain ends when
     * the alive check fails or when onPause or onDestroy removes the callbacks.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!ActivityUtils.isFragmentAlive(TelCollaborativeFragment.this)) {
                return;
            }
            mainHandler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    @Override
    public void onFoldStatusChanged(boolean isFolded) {
        docPadding = null;
        if (docContainer != null) {
            docContainer.setDocContainerFragmentPadding(getDocPadding());
        }

    }

    /**
     * The provider is created only once. getStreams returns an empty list, or a list holding the
     * one share stream mapped from the current session info. getLayout follows the fullScreen
     * flag.
     */
    private void initLayoutProvider() {
        if (displayLayoutProvider == null) {
            displayLayoutProvider = new LayoutProvider() {

                @Override
                public List<StreamType> getStreams() {
                    List<StreamType> list = new ArrayList<>();
                    StreamType streamType = ShareStreamMapper.buildStream(confSession, collaborativeManager.getSessionInfo());
                    if (streamType != null) {
                        list.add(streamType);
                    }
                    return list;
                }

                @Override
                public DisplayLayoutManager.Layout getLayout() {
                    if (fullScreen) {
                        return DisplayLayoutManager.Layout.FULL_SCREEN;
                    } else {
                        return DisplayLayoutManager.Layout.GALLERY;
                    }
                }
            };
        }
    }
}
