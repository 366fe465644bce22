/*
 * Drives the bar shown while a collaborative document is being shared in a conference: it shows
 * who is sharing, a "more" button, a back icon and a follow/stop button. Call bindView first to
 * inflate the views and read the tip settings, then attachSession to register listeners and draw
 * the current session; release undoes those registrations. Session changes, readiness, state
 * changes and room-status values all come in through the listener callbacks. Each callback updates
 * the shared follow state and the button, icon and tooltip UI. Tooltip display is gated by
 * tipEnabled/browsingEnabled, lazily built into shareTooltip and shown after a 200 ms delay held
 * in pendingTipRunnable.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.moziapp.extra.DisplayModeManager;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.manager.MCSViewState;
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfShareMoreActionContainerFragment;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup;

import org.json.JSONException;
import org.json.JSONObject;

public class CollaborativeShareInfoBar implements View.OnClickListener, ICollaborativeManager.StateListener,
                                                  ICollaborativeManager.DataListener,
                                                  PropertyStore.ValueChangeListener
{
    private static final String            TAG                = "CollaborativeShareInfoBar";
    private ViewGroup                      shareBarView;
    private IconFontTextView               shareIcon;
    private TextView                       shareInfoText;
    private TextView                       moreButton;
    private View                           moreRedDot;
    private TextView                       followButton;

    /**
     * Set only by bindView; every UI method and showFollowTip depend on it, so bindView must run
     * before any other call.
     */
    private FragmentActivity               activity;
    /**
     * Resolved from the session in attachSession, so it stays null until a session is attached;
     * most paths null-check it before use.
     */
    private CollaborativeController collaborativeManager;
    private IConfSession confSession;

    /**
     * Starts as true and is flipped by room-status updates, by onCollaborativeReady for editable
     * docs, and is read by updateFollowButton to pick the "following" or "follow" look. Because it
     * starts true, a first room-status value with is_following true is treated as no change.
     */
    private boolean                        following          = true;

    /**
     * Gates updateTipState(false): when false, switching to browsing never dismisses the tooltip
     * or disables tips.
     */
    private boolean                        browsingEnabled    = true;
    /**
     * Gates showing the follow tooltip; cleared permanently (and persisted) once the user closes
     * or clicks through the tip.
     */
    private boolean                        tipEnabled         = true;

    /**
     * Built lazily by showFollowTip on the first updateTipState(true) and reused afterwards; stays
     * null when no sharer name is available.
     */
    private GuideController shareTooltip        = null;
    /**
     * Last runnable posted by scheduleTip, kept so a newer schedule or resetTip can remove it
     * before it fires.
     */
    private Runnable                       pendingTipRunnable = null;

    /**
     * Inflates the bar and caches its child views; a null activity leaves every view field null,
     * and later UI calls then have nothing to work on.
     */
    public void bindView(FragmentActivity ctx)
    {
        if (ctx == null) return;

        this.activity = ctx;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent, so explicit layout params are set next; height comes from
        // LargeScreenConstants.ITEM_SIZE with full width.
        shareBarView = (ViewGroup) inflater.inflate(
            AppResources4.LayoutIds.layout_conf_collaborative_share_info, null);
        shareBarView.setLayoutParams(
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LargeScreenConstants.ITEM_SIZE));
        shareBarView.setOnClickListener(this);

        shareIcon = (IconFontTextView) shareBarView.findViewById(AppResources4.ViewIds.collaborative_share_icon);
        shareInfoText = (TextView) shareBarView.findViewById(AppResources4.ViewIds.collaborative_share_info);

        moreButton = (TextView) shareBarView.findViewById(AppResources4.ViewIds.collaborative_more);
        moreRedDot = shareBarView.findViewById(AppResources4.ViewIds.collaborative_more_red_dot);

        moreButton.setOnClickListener(this);

        followButton = (TextView) shareBarView.findViewById(AppResources4.ViewIds.collaborative_follow);

        // Both flags are the inverse of persisted "hide" settings, so a user who dismissed a tip
        // in an earlier session does not see it again.
        browsingEnabled = !ConfSettings.isHideConfShareDocFollowTips();
        tipEnabled = !ConfSettings.isHideConfShareDocFollowingTips();
    }

    /**
     * Builds the follow tooltip anchored to the follow button; the sharer's nick is preferred and
     * the name is used when the nick is empty. With no usable name the method returns early,
     * leaving shareTooltip null, which makes updateTipState skip scheduling.
     */
    private void showFollowTip()
    {
        String shareName = "";
        if (collaborativeManager != null && collaborativeManager.getOwner() != null) {
            shareName = collaborativeManager.getOwner().getAgent().userNick;
            if (TextUtils.isEmpty(shareName)) {
                shareName = collaborativeManager.getOwner().getAgent().originNick;
            }
        }
        if (TextUtils.isEmpty(shareName)) return;

        // trim to max 10
        if (shareName.length() > 10) {
            shareName = shareName.substring(0, 7) + "...";
        }

        String text = activity.getString(AppResources4.StringIds.dt_mozi_conf_follow_sharing_tip,
                                         shareName);

        // The tooltip is registered through NewerGuideController with 100 and null as the extra
        // arguments; the popup sits 13 dp left of the follow button and has no close button.
        shareTooltip = NewerGuideController.getInstance(this.activity).requestNewGuider(
            new TeleToolTipPopup(activity)
                .setText(text)
                .setPosition(0)
                .setAnchor(followButton)
                .setOffsetX(-ActivityUtils.dp2px(activity, 13f))
                .setCloseButtonHidden(true)
                .setCloseListener(new TeleToolTipPopup.CloseListener()
                {
                    @Override
                    public void onClose()
                    {
                        // Closing the tip disables it for this bar and persists the hide setting
                        // so it stays hidden later.
                        tipEnabled = false;
                        ConfSettings.setHideConfShareDocFollowingTips(true);
                    }
                }), 100, null);
    }

    /**
     * Registers this object as a change listener on the session's quality stats and statistics,
     * and as the data listener of the session's collaborative controller, then draws whatever
     * session is already active. A null session leaves everything unattached.
     */
    public void attachSession(IConfSession confSession)
    {
        if (confSession == null) return;

        this.confSession = confSession;

        this.confSession.getQualityStats().addChangeListener(this);

        this.confSession.getStatistics().addChangeListener(this);

        // May return null; the data listener and initial session info are then skipped, and
        // updateShareInfo(null) hides the bar.
        this.collaborativeManager = CollaborativeController.forSession(this.confSession);
        CollaborativeSessionInfo sessionInfo = null;
        if (this.collaborativeManager != null) {
            this.collaborativeManager.addDataListener((ICollaborativeManager.DataListener) this);
            sessionInfo = this.collaborativeManager.getSessionInfo();
        }
        updateShareInfo(sessionInfo);
    }

    /**
     * The requested visibility only takes effect while the controller reports it is presenting;
     * otherwise the bar is always hidden, whatever is passed.
     */
    public void setBarVisible(boolean visible)
    {
        if (getShareBarView() == null) return;

        if (this.collaborativeManager != null && this.collaborativeManager.isPresenting()) {
            getShareBarView().setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            getShareBarView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Clicks on the bar body, the more button and the share icon all arrive here; the share
        // icon only has this listener while refreshShareIcon sees a started share.
        if (view == shareBarView) {
            // Tapping the bar brings the shared document into focus, but only while presenting and
            // not in the middle of a sync.
            if (collaborativeManager != null && collaborativeManager.isPresenting() &&
                !collaborativeManager.isSyncing())
            {
                // whether use new display mode
                if (confSession != null &&
                    confSession.getSessionConfig().getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE))
                {
                    // With the REFACTOR_DISPLAY_MODE gray key on, focus goes through
                    // LocalFocusNodeManager; otherwise the legacy focus manager is set and the
                    // display mode is switched to Gallery.
                    LocalFocusNodeManager focusNodeMgr = LocalFocusNodeManager.getInstance(
                        this.confSession);
                    if (focusNodeMgr != null) {
                        focusNodeMgr.setFocusedNode(collaborativeManager.getSessionInfo());
                    }
                } else {
                    LegacyFocusManager.getInstance(this.confSession)
                                      .setCurrentNode(collaborativeManager.getSessionInfo());

                    DisplayModeManager displayManager = DisplayModeManager.getInstance(this.confSession);
                    if (displayManager != null) {
                        displayManager.setDisplayMode(DisplayModeManager.DisplayMode.Gallery);
                    }
                }
            }
        } else if (view == moreButton) {

            // The red dot is cleared once and its hide setting persisted; onShareSessionChanged
            // checks that setting, so the dot does not return.
            if (moreRedDot.getVisibility() == View.VISIBLE) {
                moreRedDot.setVisibility(View.GONE);
                ConfSettings.setHideConfShareDocMoreActionRedDotTips(true);
            }

            SelectDocHelper.reportShareEvent(collaborativeManager, "clickMore");

            // Both flags default to false when no controller is attached, and are passed to the
            // more-actions fragment.
            boolean isDocLoaded = collaborativeManager != null ? collaborativeManager.isDocLoaded() : false;
            boolean follow = collaborativeManager != null ? collaborativeManager.isCollaborating()
                             : false;
            MoziVideoConfShareMoreActionContainerFragment.show(isDocLoaded, follow,
                                                                activity.getSupportFragmentManager(),
                                                                "MoziVideoConfShareMoreActionContainerFragment");
        } else if (view == shareIcon) {
            // The back icon closes the collaborative session.
            SelectDocHelper.reportShareEvent(collaborativeManager, "back");
            if (collaborativeManager != null) {
                collaborativeManager.close();
            }
        }
    }

    /**
     * Handling runs on the main thread (ConfUtils3.runOnMainThread); key and newValue are final so the runnable
     * can capture them.
     */
    @Override
    public void onValueChanged(final String key, final String reason, final String newValue)
    {
        ConfUtils3.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                handleRoomStatus(key, newValue);
            }
        });
    }

    /**
     * Only the "collaborative_doc_room_status_update" key is handled; its value must be JSON with
     * an "is_following" string, and a parse failure is logged and otherwise ignored. Repeated
     * values equal to the current state return early, so the UI is only touched on a real change.
     */
    private void handleRoomStatus(String key, String newValue)
    {
        if ("collaborative_doc_room_status_update".equals(key)) {
            try {
                JSONObject roomStatusObj = new JSONObject(newValue);
                boolean isFollowing = SelectDocHelper.isTrueValue(roomStatusObj.getString(
                    "is_following"));
                if (following == isFollowing) return;

                following = isFollowing;
                // A viewer's follow button is redrawn; the sharer keeps the stop-share button.
                if (collaborativeManager != null && !isSelfSharer(collaborativeManager.getSessionInfo())) {
                    // The toast is shown only when the manager's own follow toast (getDuration)
                    // is more than 3000 ms old; e.g. 5000 ms ago shows it, 2500 ms ago does not.
                    final boolean showToast = ActivityUtils.currentTime() - this.collaborativeManager
                                                                      .getDuration()
                                              > 3 * 1000;
                    updateFollowButton(showToast);
                } else {
                    showStopShareButton();
                }
                refreshShareIcon();
            } catch (JSONException ignore) {
                DDLog.log(TAG, (Object) ignore);
            }
        }
    }

    @Override
    public void onCollaborativeReady()
    {
        // Posted to the main thread, so the activity may be gone by the time it runs; the liveness
        // check guards the view work.
        MainThreadHandler3.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!ActivityUtils.isAlive(activity)) {
                    return;
                }

                refreshShareIcon();
                // An editable document puts the user in browsing mode: following is cleared, the
                // "follow" button is drawn without a toast and laid out beside "more".
                if (collaborativeManager.isEditable()) {
                    CollaborativeShareInfoBar.this.following = false;
                    updateFollowButton(false);
                    layoutMoreAndFollow(true);
                }
            }
        });
    }

    @Override
    public void onManagerStateChanged(ICollaborativeManager.State state)
    {
        // Only the BROWSING state is acted on, by trying to show the follow tooltip; other states
        // are ignored.
        if (state == ICollaborativeManager.State.BROWSING) {
            // 进入浏览状态
            updateTipState(true);
        }
    }

    /**
     * A started share shows a clickable back arrow on a button background; otherwise a
     * non-clickable green share glyph with no background.
     */
    private void refreshShareIcon()
    {
        boolean isStarted = collaborativeManager != null ? collaborativeManager.isStarted() : false;
        Resources res = shareIcon.getResources();
        if (isStarted) {
            shareIcon.setOnClickListener(this);
            shareIcon.setText(res.getString(
                AppResources4.StringIds.icon_XDS_smallarrow_simple_left_s));
            shareIcon.setTextColor(res.getColor(AppResources4.ColorIds.ui_common_white1_color));
            shareIcon.setBackgroundResource(AppResources4.DrawableIds.bg_conf_collaborative_share_bar_btn_more);
        } else {
            shareIcon.setOnClickListener(null);
            shareIcon.setText(res.getString(AppResources4.StringIds.TL_share_screen_start_24));
            shareIcon.setTextColor(res.getColor(
                AppResources4.ColorIds.final_ui_common_green1_color));
            shareIcon.setBackgroundResource(0);
        }
    }

    public View getShareBarView()
    {
        return shareBarView;
    }

    /**
     * A non-null session shows the bar with the sharer text and marks MCSViewState true; a null
     * session hides the bar and marks it false. The local user as sharer gets the stop button,
     * anyone else gets the follow button.
     */
    private void updateShareInfo(CollaborativeSessionInfo sessionInfo)
    {
        if (sessionInfo != null) {
            shareInfoText.setText(CollaborativeConverter.getStartShareText(sessionInfo));
            shareBarView.setVisibility(View.VISIBLE);
            syncMcsViewState(true);

            if (isSelfSharer(sessionInfo)) {
                showStopShareButton();
            } else {
                updateFollowButton(false);
            }
        } else {
            // not sharing
            shareBarView.setVisibility(View.GONE);
            syncMcsViewState(false);
        }
    }

    /** The local user is the member of the sharing session; false without a session or member. */
    private static boolean isSelfSharer(CollaborativeSessionInfo sessionInfo)
    {
        return sessionInfo != null && sessionInfo.getMember() != null && sessionInfo.getMember().isSelf();
    }

    /**
     * Passes the sharing flag to MCSViewState.setHandRaised when the session has a view state; a
     * null view state is skipped.
     */
    private void syncMcsViewState(boolean handRaised)
    {
        MCSViewState mcsViewState = MCSViewState.getInstance(this.confSession);
        if (mcsViewState != null) {
            mcsViewState.setHandRaised(handRaised);
        }
    }

    /**
     * Turns the follow button into a red "stop" button whose click opens the stop-share
     * confirmation. Any pending or showing tooltip is removed first, since the follow tip does not
     * apply to the sharer.
     */
    private void showStopShareButton()
    {
        followButton.setTextColor(followButton.getResources()
                                              .getColor(
                                                  AppResources4.ColorIds.ui_common_red1_color));
        followButton.setBackgroundResource(AppResources4.DrawableIds.bg_conf_collaborative_share_bar_btn_stop_share);
        followButton.setText(followButton.getResources().getString(
            AppResources4.StringIds.dt_conf_stop_screencast));
        followButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelectDocHelper.reportShareEvent(collaborativeManager,
                                                 "Inmeeting_share_sharing_doc_end");
                showStopShareDialog();
            }
        });

        resetTip();
        layoutMoreAndFollow(true);
    }

    /**
     * With the follow button shown, "more" is constrained to its start; with it hidden, "more" is
     * constrained to the parent end instead. endToStart and endToEnd are always set as a pair so
     * exactly one end constraint is active.
     */
    private void layoutMoreAndFollow(boolean showFollow)
    {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) moreButton.getLayoutParams();

        if (showFollow) {
            // show more on-left the follow
            params.endToStart = followButton.getId();
        } else {
            // show more on-center in the shareBar
            params.endToStart = ConstraintLayout.LayoutParams.UNSET;
        }

        params.endToEnd = showFollow ? ConstraintLayout.LayoutParams.UNSET : ConstraintLayout.LayoutParams.PARENT_ID;
        moreButton.setLayoutParams(params);

        followButton.setVisibility(showFollow ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws the follow button from the current following flag; isUserFollow only decides whether
     * a toast is shown. The visual changes are posted to the button's queue, so they run after
     * this method returns and after the click listener below is set. Following hides the button
     * and the tooltip; not following shows "follow" beside "more" and updates the tooltip.
     */
    private void updateFollowButton(boolean isUserFollow)
    {
        final Resources res = followButton.getResources();
        if (following) {
            followButton.post(new Runnable()
            {
                @Override
                public void run()
                {
                    followButton.setTextColor(res.getColor(
                        AppResources4.ColorIds.ui_common_white2_color));
                    followButton.setBackgroundResource(AppResources4.DrawableIds.bg_conf_collaborative_share_bar_btn_follow_following);
                    followButton.setText(shareBarView.getResources().getString(AppResources4.StringIds.dt_conf_video_collaborative_following));

                    String ownerNick = "";
                    if (collaborativeManager != null && collaborativeManager.getOwner() != null) {
                        // Stays empty when there is no owner, and then the toast text is built
                        // with an empty name.
                        ownerNick = collaborativeManager.getOwner().getAgent().userNick;
                    }
                    resetTip();

                    if (isUserFollow) {
                        ConfToast.getInstance().setSubtitle(
                            res.getString(AppResources4.StringIds.dt_mozi_conf_start_following_toast, ownerNick));
                    }
                    layoutMoreAndFollow(false);
                }
            });

            followButton.setOnClickListener(null);
        } else {
            followButton.post(new Runnable()
            {
                @Override
                public void run()
                {
                    followButton.setTextColor(res.getColor(
                        AppResources4.ColorIds.white));
                    followButton.setBackgroundResource(AppResources4.DrawableIds.bg_conf_collaborative_share_bar_btn_follow_not_following);
                    followButton.setText(shareBarView.getResources().getString(AppResources4.StringIds.dt_conf_video_collaborative_follow));

                    // following is read when the runnable runs, not when it was posted.
                    updateTipState(following);

                    if (isUserFollow) {
                        ConfToast.getInstance().setSubtitle(
                            res.getString(AppResources4.StringIds.dt_mozi_conf_start_browsing_toast));
                    }
                    layoutMoreAndFollow(true);
                }
            });
        }

        // A click resumes following only when currently browsing, and a showing tooltip is
        // dismissed with tips disabled and the setting persisted.
        followButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelectDocHelper.reportShareEvent(collaborativeManager,
                                                 "Inmeeting_share_sharing_doc_follow_others");

                if (!following && collaborativeManager != null) {
                    collaborativeManager.resume();
                }
                if (shareTooltip != null && shareTooltip.isShowing()) {
                    tipEnabled = false;
                    shareTooltip.dismiss();

                    ConfSettings.setHideConfShareDocFollowingTips(true);
                }
            }
        });

        shareBarView.requestLayout();
    }

    /**
     * Following tries to show the tooltip: it is built on first use and shown after a delay unless
     * already visible or disabled. Browsing dismisses it when browsingEnabled allows, and if one
     * was showing, tips are turned off for the rest of the session.
     */
    private void updateTipState(boolean isFollowing)
    {
        if (isFollowing) {
            if (!tipEnabled) return;

            if (shareTooltip == null) {
                showFollowTip();
            }

            // showFollowTip can leave shareTooltip null (no sharer name), so the null check must
            // follow it.
            if (shareTooltip == null || shareTooltip.isShowing()) return;

            scheduleTip(new Runnable()
            {
                @Override
                public void run()
                {
                    shareTooltip.showIfNeeded();
                }
            });
        } else {
            if (!browsingEnabled) return;

            if (dismissTip()) {
                tipEnabled = false;
            }
        }
    }

    /**
     * Only one tip runnable is pending at a time: a new one replaces and cancels the old one, then
     * runs 200 ms later on the main thread.
     */
    private void scheduleTip(Runnable runnable)
    {
        if (runnable == null) return;

        // cancel pending if need
        cancelPendingTip();

        pendingTipRunnable = runnable;
        MainThreadHandler3.getHandler().postDelayed(pendingTipRunnable, 200);
    }

    private void cancelPendingTip()
    {
        if (pendingTipRunnable != null) {
            MainThreadHandler3.getHandler().removeCallbacks(pendingTipRunnable);
        }
    }

    private void resetTip()
    {
        cancelPendingTip();

        dismissTip();
    }

    /**
     * Returns true when a tooltip was showing, though the dismissal itself is posted and happens
     * later on the main thread.
     */
    private boolean dismissTip()
    {
        if (shareTooltip != null && shareTooltip.isShowing()) {
            MainThreadHandler3.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    shareTooltip.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Asks the user to take over as sharer, naming the current sharer by nick or, if empty, by
     * name. Confirming pauses the controller. The dialog cannot be cancelled by back or outside
     * taps, and on dismissal a landscape activity is put back into fullscreen.
     */
    private void showBecomeHostDialog()
    {
        final Activity context = (Activity) shareBarView.getContext();
        if (!ActivityUtils.isActivityAlive(context)) return;

        if (this.collaborativeManager == null ||
            this.collaborativeManager.getOwner() == null) return;

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(
            context);
        String userName = this.collaborativeManager.getOwner().getAgent().userNick;
        if (TextUtils.isEmpty(userName)) {
            userName = this.collaborativeManager.getOwner().getAgent().originNick;
        }
        String message = context.getString(
            AppResources4.StringIds.dt_conf_video_collaborative_become_share_host_message,
            userName);
        builder.setCancelable(false)
               .setTitle(AppResources4.StringIds.dt_conf_video_collaborative_share_doc)
               .setMessage(message)
               .setPositiveButton(
                   AppResources4.StringIds.dt_conf_video_collaborative_become_share_host_pos_btn,
                   new DialogInterface.OnClickListener()
                   {
                       @Override
                       public void onClick(DialogInterface dialog, int which)
                       {
                           SelectDocHelper.reportShareEvent(collaborativeManager,
                                                            "confirmBecomeSharer");
                           collaborativeManager.pause();
                       }
                   })
               .setNegativeButton(
                   AppResources4.StringIds.dt_conf_video_collaborative_become_share_host_neg_btn,
                   new DialogInterface.OnClickListener()
                   {
                       @Override
                       public void onClick(DialogInterface dialog, int which)
                       {
                           builder.dismiss();
                       }
                   });
        builder.addOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (context != null) {
                    if (ScreenUtils.isLandscape(context)) {
                        ScreenUtils.setFullscreen(context, true);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Confirmation for ending the user's own share; confirming stops the controller. Dismissal
     * restores fullscreen in landscape, as in the other dialogs.
     */
    private void showStopShareDialog()
    {
        final Activity context = (Activity) shareBarView.getContext();
        if (!ActivityUtils.isActivityAlive(context)) return;

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(
            context);
        builder.setTitle(AppResources4.StringIds.dt_conf_video_collaborative_stop_share)
               .setMessage(AppResources4.StringIds.dt_conf_cooperate_stop_share)
               .setPositiveButton(AppResources4.StringIds.dt_conf_cooperate_stop_share_confirm,
                                  new DialogInterface.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which)
                                      {
                                          SelectDocHelper.reportShareEvent(collaborativeManager,
                                                                           "endDocSharingConfirm");
                                          if (collaborativeManager != null) {
                                              collaborativeManager.stop();
                                          }
                                      }
                                  })
               .setNegativeButton(AppResources4.StringIds.login_cancel,
                                  new DialogInterface.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which)
                                      {
                                          builder.dismiss();
                                      }
                                  })
               .setOnDismissListener(new DialogInterface.OnDismissListener()
               {
                   @Override
                   public void onDismiss(DialogInterface dialog)
                   {
                       if (context != null) {
                           if (ScreenUtils.isLandscape(context)) {
                               ScreenUtils.setFullscreen(context, true);
                           }
                       }
                   }
               })
               .show();
    }

    /**
     * Confirming calls reset on the controller; dismissal restores fullscreen in landscape.
     */
    private void showForceFollowDialog()
    {
        final Activity context = (Activity) shareBarView.getContext();
        if (!ActivityUtils.isActivityAlive(context)) return;

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(
            context);
        builder.setMessage(AppResources4.StringIds.dt_conf_video_collaborative_force_follow_prompt_text)
               .setPositiveButton(
                   AppResources4.StringIds.dt_conf_video_collaborative_force_follow_confirm,
                   new DialogInterface.OnClickListener()
                   {
                       @Override
                       public void onClick(DialogInterface dialog, int which)
                       {
                           if (collaborativeManager != null) {
                               collaborativeManager.reset();
                           }
                       }
                   }).setNegativeButton(AppResources4.StringIds.cancel,
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                builder.dismiss();
                                            }
                                        })
               .setOnDismissListener(new DialogInterface.OnDismissListener()
               {
                   @Override
                   public void onDismiss(DialogInterface dialog)
                   {
                       if (context != null) {
                           if (ScreenUtils.isLandscape(context)) {
                               ScreenUtils.setFullscreen(context, true);
                           }
                       }
                   }
               })
               .show();
    }

    /**
     * Same flow as showForceFollowDialog with the cancel-force-follow texts; confirming also calls
     * reset.
     */
    private void showCancelForceFollowDialog()
    {
        final Activity context = (Activity) shareBarView.getContext();
        if (!ActivityUtils.isActivityAlive(context)) return;

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(
            context);
        builder.setMessage(AppResources4.StringIds.dt_conf_video_collaborative_cancel_force_follow_prompt_text)
               .setPositiveButton(
                   AppResources4.StringIds.dt_conf_video_collaborative_cancel_force_follow_confirm,
                   new DialogInterface.OnClickListener()
                   {
                       @Override
                       public void onClick(DialogInterface dialog, int which)
                       {
                           if (collaborativeManager != null) {
                               collaborativeManager.reset();
                           }
                       }
                   }).setNegativeButton(AppResources4.StringIds.cancel,
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                builder.dismiss();
                                            }
                                        })
               .setOnDismissListener(new DialogInterface.OnDismissListener()
               {
                   @Override
                   public void onDismiss(DialogInterface dialog)
                   {
                       if (context != null) {
                           if (ScreenUtils.isLandscape(context)) {
                               ScreenUtils.setFullscreen(context, true);
                           }
                       }
                   }
               })
               .show();
    }

    /**
     * Ignored once the bar's context is gone. The more red dot shows only while the doc is loaded
     * and the user has not dismissed it before. A null new session dismisses any tooltip directly,
     * while an editable document tries to show the follow tip if tips are still enabled.
     */
    @Override
    public void onShareSessionChanged(CollaborativeSessionInfo oldSessionInfo,
                                      CollaborativeSessionInfo newSessionInfo)
    {
        if (shareBarView != null && ActivityUtils.isContextAlive(shareBarView.getContext())) {
            if (!ConfSettings.isHideConfShareDocMoreActionRedDotTips() &&
                this.collaborativeManager != null && this.collaborativeManager.isDocLoaded()) {
                moreRedDot.setVisibility(View.VISIBLE);
            } else {
                moreRedDot.setVisibility(View.GONE);
            }

            updateShareInfo(newSessionInfo);

            if (newSessionInfo == null) {
                cancelPendingTip();
                if (shareTooltip != null && shareTooltip.isShowing()) {
                    shareTooltip.dismiss();
                }
            } else {
                if (tipEnabled && collaborativeManager != null &&
                    collaborativeManager.isEditable()) {
                    updateTipState(true);
                }
            }
        }
    }

    /**
     * Undoes attachSession's registrations; the fields keep their references, so the controller
     * and session stay reachable from this object.
     */
    public void release()
    {
        if (this.collaborativeManager != null) {
            // attachSession registered this bar only as the data listener; clearing that slot
            // undoes it.
            this.collaborativeManager.addDataListener((ICollaborativeManager.DataListener) null);
        }

        if (this.confSession != null) {
            this.confSession.getQualityStats().removeChangeListener(this);
            this.confSession.getStatistics().removeChangeListener(this);
        }
    }
}
