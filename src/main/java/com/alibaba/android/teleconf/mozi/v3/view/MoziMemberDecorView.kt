/*
 * Draws the overlay that sits on top of one conference member's video tile. It builds an avatar
 * column, status texts, a dot progress, a full-screen mask, a status bar, a switch-camera button,
 * a chat-state icon and a watermark, all in code, then turns each one on or off as the member, the
 * session state and the display mode change. The bind methods move the session listeners over, and
 * onMemberBound recomputes every sub-view. Member, conference-state, property-store, speaker and
 * fold callbacks all lead back into the same update methods. Listeners are added on attach and
 * removed on detach, and detaching also clears this view's window-security request.
 */
package com.alibaba.android.teleconf.mozi.v3.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.moziapp.ui.BaseMemberDecorView
import com.alibaba.android.moziapp.ui.DotProgressViewV2
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.RenderState
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.widget.CircleAvatarImageView

import taurus.ActivityUtils
import taurus.AppContextHolder
import taurus.AttachLifecycle
import taurus.BaseInflatedView
import taurus.Callback3
import taurus.CallResult
import taurus.CommonStatusBar
import taurus.ConfContext
import taurus.ConfEventAware
import taurus.ConfMemberUtils2
import taurus.ConfReminderManager
import taurus.ConfSessionApi
import taurus.ConfStatusBar
import taurus.ConfTextHelper
import taurus.ConfUtils2
import taurus.ConfWatermarkHelper
import taurus.ConferenceFeatureFlags
import taurus.Dimens
import taurus.EventTrackerFactory
import taurus.FoldStatusManager
import taurus.GrayUtils
import taurus.InternalConfUtils
import taurus.LayoutModeSetting
import taurus.LongParser
import taurus.PropertyStore
import taurus.R
import taurus.SpeakerService
import taurus.StatusListener2
import taurus.StringResolver
import taurus.StringUtils3
import taurus.SubscribedStream
import taurus.SwitchCameraButton
import taurus.TeleSettings
import taurus.TeleThemeProvider
import taurus.UserInfo2
import taurus.UserProfileUtils
import taurus.WaterMarkUtils

/**
 * One instance serves as its own listener for the session's member API, property store, conference
 * state, speaker changes and fold status, so a single register/unregister pair covers every event
 * source that drives the update methods below.
 */
open class MoziMemberDecorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseMemberDecorView(context, attrs, defStyle),
    IConfSession.StateListener,
    SpeakerService.SpeakerListener,
    ConfSessionApi.MemberListener,
    PropertyStore.ValueChangeListener,
    FoldStatusManager.FoldStatusListener {
    /**
     * Created as a ConfStatusBar in initView; it receives the current context in notifyStatusBars
     * and is told of attach and detach in the window callbacks.
     */
    private lateinit var mStatusBar: CommonStatusBar
    /**
     * Stays null until showSwitchCamera first needs it, so every other use goes through a nullable
     * cast.
     */
    private var mSwitchCameraHelper: BaseInflatedView? = null
    /**
     * Inflated at most once. After inflation the stub has no parent any more, which is how
     * updateWatermark knows not to inflate it again.
     */
    private lateinit var waterMarkViewStub: ViewStub
    /**
     * Its tag holds the Boolean shown state from the last updateWatermark call, and that tag is
     * what decides when window security must change.
     */
    private var mWaterMarkView: ImageView? = null
    /**
     * Only exists while a chat state must be shown; updateChatStateIcon adds it to this layout and
     * removes it again.
     */
    private var mChatStateIcon: ImageView? = null
    /**
     * When true, the status layout, the switch-camera button and the chat icon are hidden, pager
     * speaking is off and the avatar background uses the floating color.
     */
    private var mFloating = false
    /**
     * Recomputed from the new session on each bind, after the old listeners are removed (with the
     * old session's value, so its fold listener comes off). It decides whether the fold
     * listener is registered and whether a large tile may show the camera button while folded.
     */
    private var mIsMultiScreenEnabled = false
    /**
     * When true, updateProgressAndStatus looks only at the conference state and skips the
     * per-member attend-state branch.
     */
    private var mRefreshAttendStateByConfState = false

    /**
     * Chooses the rounded or square green stroke used for the speaking highlight.
     */
    private var mRoundCorner = false

    private lateinit var mProgressView: DotProgressViewV2
    private lateinit var mAttendStatus: TextView
    private lateinit var mAvatarContainer: View
    private lateinit var mAvatarView: CircleAvatarImageView
    private lateinit var mMemberStatusUnderAvatar: TextView
    private lateinit var mFullScreenMask: View
    private lateinit var mScreenShareLoadingViewStub: ViewStub
    private var mScreenShareLoadingView: View? = null
    private lateinit var mMemberStatusInCenter: TextView
    private lateinit var statusLayout: FrameLayout

    /**
     * Reads session and member when the click happens, so it recalls whoever is bound at that
     * moment, not the member bound when the lambda was first built.
     */
    private val mRecallViewOnClickListener: View.OnClickListener by lazy {
        View.OnClickListener { InternalConfUtils.doConfMemberRecall(session, member, null) }
    }

    /**
     * True while the full-screen mask is showing a status. updateSpeakingMask returns early in
     * that case, so a speaking stroke never replaces a status mask. It starts out true.
     */
    private var mIsMaskShown = true

    /**
     * Set through setStatusBarBackgroundVisible; when false, the status layout loses its
     * background shape and its padding.
     */
    private var mStatusBarBackgroundVisible = true

    /**
     * One of the conditions in updateSwitchCameraVisibility, set by the public setter.
     */
    private var mSwitchCameraButtonVisible = true
    /**
     * The feature flag is read once, when the view is constructed; updateScreenShareLoading uses
     * it to hide the avatar while the loading indicator shows.
     */
    private val mHideAvatarDuringScreenShare = ConferenceFeatureFlags.isFixScreenshareLoadingOverlapped()

    /**
     * Builds the whole child tree once. FrameLayout draws later children on top, so the order here
     * is the z-order: avatar column at the bottom, then screen-share loading, status bar, switch
     * camera, mask, center text, progress, attend text, and the watermark on top.
     */
    override fun initView() {
        // AvatarPart
        mAvatarContainer = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(
                TeleThemeProvider.getThemeColor(
                    context,
                    R.attr.tele_ui_attr_member_item_bg_color,
                    R.color.conf_decor_view_background_color
                )
            )
            // Avatar
            mAvatarView = CircleAvatarImageView(context).apply {
                // Starting diameter is twice the avatar radius. loadAvatar later replaces it with
                // 64 dp, or 90 dp for style 2.
                val size = Dimens.avatarRadius * 2
                layoutParams = FrameLayout.LayoutParams(size, size)
                setTFSImageSize(AvatarImageView.DEFAULT_SIZE * 2)
            }
            addView(mAvatarView)
            // status
            mMemberStatusUnderAvatar = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = Dimens.statusTextMargin }
                setTextColor(
                    TeleThemeProvider.getThemeColor(
                        context,
                        R.attr.tele_ui_attr_common_level2_base,
                        R.color.ui_common_level3_contrary_color
                    )
                )
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                // Hidden at first; only showAvatarStatus and showScreenSharingStatus make it
                // visible.
                visibility = View.GONE
            }
            addView(mMemberStatusUnderAvatar)
        }
        addView(mAvatarContainer)

        // screen share loading
        mScreenShareLoadingViewStub = ViewStub(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
            layoutResource = R.layout.teleconf_layout_mozi_conf_member_decor_screenshare_loading
        }
        addView(mScreenShareLoadingViewStub)

        // Sits at bottom-start, with statusMargin used both as outer margin and as inner padding.
        // updateStatusLayout later sets or clears that padding together with the background.
        val progressLayout = FrameLayout(context)
        progressLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.START
            val margin = Dimens.statusMargin
            setMargins(margin, margin, margin, margin)
        }
        val padding = Dimens.statusMargin
        progressLayout.setPadding(padding, padding, padding, padding)

        // StatusBar
        mStatusBar = ConfStatusBar()
        mStatusBar.initView(progressLayout.context)
        progressLayout.addView(mStatusBar.getRootView())
        // statusLayout keeps a reference to this container so updateStatusLayout can hide it or
        // restyle it.
        statusLayout = progressLayout

        val buttonLayout = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.START
                val margin = Dimens.buttonMargin
                topMargin = margin
                leftMargin = margin
                // Sets leftMargin and marginStart to the same value so the button keeps its inset
                // in both layout directions.
                marginStart = margin
            }
        }
        // The switch-camera button is added into this empty container later, by showSwitchCamera.
        switchCameraLayout = buttonLayout

        addView(statusLayout)
        addView(switchCameraLayout)

        // masks and indicators
        mFullScreenMask = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        addView(mFullScreenMask)

        mMemberStatusInCenter = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(
                TeleThemeProvider.getThemeColor(
                    context,
                    R.attr.tele_ui_attr_common_level1_base,
                    R.color.ui_common_level2_contrary_color
                )
            )
            visibility = View.GONE
            // Single line with an end ellipsis, so long status strings fit narrow tiles.
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }
        addView(mMemberStatusInCenter)

        mProgressView = DotProgressViewV2(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
            visibility = View.GONE
        }
        addView(mProgressView)

        mAttendStatus = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            setTextColor(
                TeleThemeProvider.getThemeColor(
                    context,
                    R.attr.tele_ui_attr_common_level1_base,
                    R.color.ui_common_level2_contrary_color
                )
            )
        }
        addView(mAttendStatus)

        // Added last so the watermark covers every other child, video and status views included.
        waterMarkViewStub = ViewStub(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutResource = R.layout.teleconf_layout_mozi_conf_member_decor_watermark
        }
        addView(waterMarkViewStub)
    }

    /**
     * Order matters. Listeners come off before the base class swaps in the new binding, so the old
     * session stops calling back. They are re-added only when attached; otherwise
     * onAttachedToWindow adds them later.
     */
    override fun bindMember(session: IConfSession, member: ConfMember) {
        unregisterListeners()
        mIsMultiScreenEnabled = GrayUtils.isHalfFoldEnabled(session)
        super.bindMember(session, member)
        if (attached) {
            registerListeners()
        }
    }

    /**
     * Same unregister, bind, re-register sequence as bindMember, but for a subscribed stream node.
     * The fold flag is taken from the incoming session.
     */
    override fun bindMemberNode(session: IConfSession, node: SubscribedStream?) {
        unregisterListeners()
        mIsMultiScreenEnabled = GrayUtils.isHalfFoldEnabled(session)
        super.bindMemberNode(session, node)
        if (attached) {
            registerListeners()
        }
    }

    /**
     * Runs an action between removing and re-adding the listeners. Unlike the bind methods, it
     * re-registers whether or not the view is attached.
     */
    private fun updateListenersAround(session: IConfSession, action: () -> Unit) {
        unregisterListeners()
        action.invoke()
        registerListeners()
    }

    /**
     * Each removal goes through the nullable session. The fold listener is removed only when
     * mIsMultiScreenEnabled is true, matching how registerListeners adds it.
     */
    private fun unregisterListeners() {
        session?.getComponent(ConfSessionApi::class.java)?.removeMemberListener(this)
        session?.qualityStats?.removeChangeListener(this)
        session?.removeStateListener(this)
        if (mIsMultiScreenEnabled) FoldStatusManager.getInstance(session)?.removeListener(this)
    }

    /**
     * Mirror of unregisterListeners. The fold listener is added only while the half-fold feature
     * is enabled for this session.
     */
    private fun registerListeners() {
        session?.getComponent(ConfSessionApi::class.java)?.addMemberListener(this)
        session?.qualityStats?.addChangeListener(this)
        session?.addStateListener(this)
        if (mIsMultiScreenEnabled) FoldStatusManager.getInstance(session)?.addListener(this)
    }

    /**
     * Packs session, member, focus node and decorViewStyle (as the index) into one ConfContext. It
     * hands this to the status bar and to the switch-camera helper when they implement
     * ConfEventAware, then recomputes both of their visibilities.
     */
    private fun notifyStatusBars(session: IConfSession?, member: ConfMember, node: SubscribedStream?) {
        val context = ConfContext().apply {
            this.session = session
            this.member = member
            this.focusNode = node
            this.index = decorViewStyle
        }

        (mStatusBar as? ConfEventAware)?.onContextChanged(context)
        updateStatusLayout()

        (mSwitchCameraHelper as? ConfEventAware)?.onContextChanged(context)
        updateSwitchCameraVisibility()
    }

    /**
     * Refreshes only the background and the chat icon. The status layout and the camera button
     * pick up the new value on the next bind or attach.
     */
    fun setFloating(floating: Boolean) {
        mFloating = floating
        updateAvatarBackground()
        updateChatStateIcon()
    }

    /**
     * Changes how the next updateProgressAndStatus run decides; nothing is refreshed right away.
     */
    fun setRefreshAttendStateByConfState(refresh: Boolean) {
        mRefreshAttendStateByConfState = refresh
    }

    /**
     * Floating and style-2 tiles hide the status layout entirely. Otherwise
     * mStatusBarBackgroundVisible picks between the themed pill with statusMargin padding and no
     * background with zero padding, so the content sits flush.
     */
    private fun updateStatusLayout() {
        // style 2 is the large decor view
        if (mFloating || decorViewStyle == 2) {
            statusLayout.visibility = View.GONE
        } else {
            statusLayout.visibility = View.VISIBLE
            if (mStatusBarBackgroundVisible) {
                statusLayout.setBackgroundResource(
                    TeleThemeProvider.pickLightModeValue(
                        context,
                        R.drawable.tele_ui_bg_shape_conf_member_status,
                        R.drawable.bg_shape_conf_member_status
                    )
                )
                val padding = Dimens.statusMargin
                statusLayout.setPadding(padding, padding, padding, padding)
            } else {
                statusLayout.setBackgroundDrawable(null)
                statusLayout.setPadding(0, 0, 0, 0)
            }
        }
    }

    fun setStatusBarBackgroundVisible(visible: Boolean) {
        mStatusBarBackgroundVisible = visible
        updateStatusLayout()
    }

    fun setSwitchCameraButtonVisible(visible: Boolean) {
        mSwitchCameraButtonVisible = visible
        updateSwitchCameraVisibility()
    }

    /**
     * Style 2 normally hides the button. With half-fold enabled and the device folded it is
     * allowed again. Example: style 2, folded, self Active, not floating, flag on → shown; the
     * same tile unfolded → GONE.
     */
    private fun updateSwitchCameraVisibility() {
        var alwaysHidden = decorViewStyle == 2
        if (mIsMultiScreenEnabled && alwaysHidden) {
            FoldStatusManager.getInstance(session)?.apply {
                if (isFolded()) alwaysHidden = false
            }
        }

        if (member?.isSelf == true
            && mSwitchCameraButtonVisible
            && member?.attendState == ConfMember.AttendState.Active
            && !mFloating
            && !alwaysHidden
        ) {
            showSwitchCamera()
        } else {
            switchCameraLayout.visibility = View.GONE
        }
    }

    /**
     * Assigned in initView; holds the lazily created switch-camera item view.
     */
    private lateinit var switchCameraLayout: FrameLayout
    /**
     * The SwitchCameraButton is inflated and added only the first time; later calls just make the
     * container visible again.
     */
    private fun showSwitchCamera() {
        if (mSwitchCameraHelper == null) {
            mSwitchCameraHelper = SwitchCameraButton()
            mSwitchCameraHelper?.inflate2(
                BaseInflatedView.InitContext(
                    context, null, switchCameraLayout, null, null
                )
            )
            switchCameraLayout.addView(mSwitchCameraHelper?.getItemView())
        }
        switchCameraLayout.visibility = View.VISIBLE
    }

    /**
     * Whether the avatar or the video shows depends on renderState, so every render-state change
     * reruns the full onMemberBound refresh.
     */
    override fun setStreamRenderState(renderState: RenderState) {
        super.setStreamRenderState(renderState)
        onMemberBound(member)
    }

    /**
     * Passes the new style to the status bar when it implements StatusListener2, then refreshes
     * the background and the watermark. The full status tree is not recomputed here.
     */
    override fun setDecorViewStyle(decorViewStyle: Int) {
        super.setDecorViewStyle(decorViewStyle)

        (mStatusBar as? StatusListener2)?.onStatusChanged(decorViewStyle)

        updateAvatarBackground()
        updateWatermark()
    }

    /**
     * Priority: floating color first, then the large-tile color for style 2, then the normal
     * themed item background.
     */
    private fun updateAvatarBackground() {
        mAvatarContainer.setBackgroundColor(if (mFloating) {
            ContextCompat.getColor(context, R.color.ui_common_fg_z1_color)
        } else if (decorViewStyle == 2) {
            TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_decor_large_bg_color,
                R.color.conf_decor_view_large_background_color
            )
        } else {
            TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_member_item_bg_color,
                R.color.conf_decor_view_background_color
            )
        })
    }

    /**
     * Compares by reference, so events for any member other than the exact bound instance are
     * dropped. Everything is hidden first, then each update turns its own part back on.
     * updateProgressAndStatus must run before updateSpeakingMask because it sets mIsMaskShown.
     */
    override fun onMemberBound(member: ConfMember?) {
        if (member == null || member !== this.member) return

        hideStatusViews()

        // Video wins only when rendering is enabled, renderState is Rendering and the member has a
        // video stream. Example: camera on but renderState not yet Rendering → the avatar column
        // stays visible.
        val isShowVideo = isRenderEnabled() && renderState == RenderState.Rendering
                && member.hasVideoStream()
        mAvatarContainer.visibility = if (isShowVideo) View.GONE else View.VISIBLE

        // The profile loads asynchronously. The callback checks the bound member again, because
        // the view may have been rebound in the meantime, and the agent's nickname takes
        // precedence over the profile name.
        UserProfileUtils.loadMcsProfile(member, object : Callback3<UserInfo2> {
            override fun onSuccess3(userInfo: UserInfo2?) {
                if (member === this@MoziMemberDecorView.member && userInfo != null) {
                    updateAvatarTopMargin()
                    if (!isShowVideo) {
                        if (!TextUtils.isEmpty(member.agent.userNick)) {
                            loadAvatar(member.agent.userNick, userInfo.avatarMediaId)
                        } else {
                            loadAvatar(userInfo.nickName, userInfo.avatarMediaId)
                        }
                    }
                }
            }

            override fun onFailure(error: CallResult?) {
                DDLog.e(TAG, StringUtils3.concat("getProfile failed: ", error?.toString()))
            }
        }
        )
        // The speaking highlight is only enabled when isPagerDisplay holds for the current style
        // and display mode.
        speakViewEnabled = isPagerDisplay()
        updateProgressAndStatus()
        updateScreenShareLoading()
        updateSpeakingMask()

        // When a stream node is bound, its member is passed to the status bars in preference to
        // the member argument.
        notifyStatusBars(session, memberNode?.member ?: member, memberNode)

        updateWatermark()
        updateChatStateIcon()
    }

    /**
     * Returns false for large or floating tiles. Otherwise it returns true in Pager mode, or in
     * Gallery mode when the page layout setting is Speaker.
     */
    open fun isPagerDisplay(): Boolean {
        return if (decorViewStyle == 2 || mFloating) {
            false
        } else {
            DisplayModeManager.getInstance(session)?.displayMode == DisplayModeManager.DisplayMode.Pager || (DisplayModeManager.getInstance(session)
                    ?.displayMode == DisplayModeManager.DisplayMode.Gallery && isSpeakerLayoutMode())
        }
    }

    /**
     * With no bound node the tile is treated as the screen-cast source; otherwise the node's
     * stream id must equal "screen-cast".
     */
    private fun isScreenCastSource(): Boolean {
        val memberNode = memberNode ?: return true
        return StringUtils3.equalsSafe(memberNode.streamId, "screen-cast")
    }

    /**
     * True only when the page layout setting is a LayoutModeSetting whose
     * getValue(LayoutMode.FourGrid) returns Speaker; any other setting type yields false.
     */
    private fun isSpeakerLayoutMode(): Boolean {
        val setting = TeleSettings.impl.getSetting(session, TeleSettingKey.PageLayoutMode)
        return (setting as? LayoutModeSetting)?.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker
    }

    /**
     * Resets the text and visibility views that the update methods may turn back on. The progress
     * view and the mask are not touched here; updateProgressAndStatus owns them.
     */
    private fun hideStatusViews() {
        setBackground(null)
        mAvatarContainer.visibility = View.GONE
        mAttendStatus.setOnClickListener(null)
        mAttendStatus.text = null
        mMemberStatusInCenter.visibility = View.GONE
        mMemberStatusUnderAvatar.visibility = View.GONE
        mScreenShareLoadingView?.visibility = View.GONE
    }

    /**
     * Resets the margin to 0, then gives only style 2 a top margin equal to the avatar radius,
     * which pushes the avatar down inside the large tile.
     */
    private fun updateAvatarTopMargin() {
        val layoutParams = mAvatarView.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.topMargin = 0
        if (decorViewStyle == 1) {
            layoutParams?.topMargin = 0
        } else if (2 == decorViewStyle) {
            layoutParams?.topMargin = Dimens.avatarRadius
        }
        layoutParams?.let {
            mAvatarView.layoutParams = it
        }
    }

    /**
     * Hides the avatar image when self is publishing its screen on the screen-cast node in a
     * non-large tile. Size is 64 dp, or 90 dp for style 2; style 2 also pushes the progress and
     * attend text down by statusTextMargin. Returns early with no bound node.
     */
    private fun loadAvatar(name: String?, avatarMedia: String?) {
        val member = memberNode?.member ?: return
        val isScreenShare = memberNode?.streamId == "screen-cast"
        val isScreenPublished = member.publishState == ConfMember.PublishState.ScreenPublished
        setAvatarVisibility(!(member.isSelf && isScreenShare && isScreenPublished
                && decorViewStyle != 2))

        val layoutParams = mAvatarView.layoutParams
        // Converted with the application context. Both margin references below are reset to 0
        // first, so switching back from style 2 removes the extra offset.
        var avatar_w_h = ActivityUtils.dip2px(AppContextHolder.getInstance().getApplication(), 64f)
        val progressMargin = mProgressView.layoutParams as? ViewGroup.MarginLayoutParams
        progressMargin?.topMargin = 0
        val textMargin = mAttendStatus.layoutParams as? ViewGroup.MarginLayoutParams
        textMargin?.topMargin = 0
        if (2 == decorViewStyle) {
            avatar_w_h = ActivityUtils.dip2px(AppContextHolder.getInstance().getApplication(), 90f)
            (mProgressView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = Dimens.statusTextMargin
            (mAttendStatus.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = Dimens.statusTextMargin
        }

        layoutParams.width = avatar_w_h
        layoutParams.height = avatar_w_h
        mAvatarView.setLayoutParams(layoutParams)
        mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        mAvatarView.setAvatar(name, avatarMedia)
        mAvatarView.setTextSize(ActivityUtils.dip2px(context, 6f))
    }

    /**
     * The text under the avatar only keeps its top margin while the avatar is visible, so it does
     * not float below an empty gap.
     */
    private fun setAvatarVisibility(show: Boolean) {
        val textMargin = mMemberStatusUnderAvatar.layoutParams as? ViewGroup.MarginLayoutParams
        if (show) {
            mAvatarView.setVisibility(View.VISIBLE)
            textMargin?.topMargin = Dimens.statusTextMargin
        } else {
            mAvatarView.setVisibility(View.GONE)
            textMargin?.topMargin = 0
        }
    }

    /**
     * Two modes. With mRefreshAttendStateByConfState set, the spinner and mask run until the
     * session is Running or Ended; a null session leaves them unchanged. Otherwise the session
     * state is checked first, then the member's attend state, then the camera and screen-share
     * state.
     */
    private fun updateProgressAndStatus() {
        val member = member ?: return
        val currentSession = session
        if (mRefreshAttendStateByConfState) {
            if (currentSession != null) {
                if (currentSession.state != IConfSession.ConfState.Running && currentSession.state != IConfSession.ConfState.Ended) {
                    mProgressView.start()
                    showFullScreenMask()
                } else {
                    mProgressView.stop()
                    hideFullScreenMask()
                }
            }
            return
        }

        // Any session state outside Calling, Running and Ended (null session excluded) shows the
        // spinner whatever the member is doing.
        if (currentSession != null && currentSession.state != IConfSession.ConfState.Calling && currentSession.state != IConfSession.ConfState.Running && currentSession.state != IConfSession.ConfState.Ended) {
            mProgressView.start()
            showFullScreenMask()
        } else {
            // Example: session Running, member Inviting → spinner plus mask; once the member turns
            // Active the spinner stops and the later branches apply.
            if (member.attendState == ConfMember.AttendState.Inviting) {
                mProgressView.start()
                showFullScreenMask()
            } else {
                mProgressView.stop()
                // Non-active members keep the mask. Those counted as not attending get the
                // attend-status text, clickable for recall only in a style-2 tile; other
                // non-active members get the centered status text instead.
                if (member.attendState != ConfMember.AttendState.Active) {
                    showFullScreenMask()
                    if (ConfMemberUtils2.isNotAttending(session, member)) {
                        if (decorViewStyle == 2) {
                            mAttendStatus.setOnClickListener(mRecallViewOnClickListener)
                        } else {
                            mAttendStatus.setOnClickListener(null)
                            mAttendStatus.setClickable(false)
                        }
                        mAttendStatus.text = ConfTextHelper.getMemberStatusText(session, member)
                    } else {
                        mMemberStatusInCenter.text = ConfTextHelper.getMemberStatusText(session, member)
                        mMemberStatusInCenter.visibility = View.VISIBLE
                    }
                } else {
                    // Behind the feature flag, an active member in a PSTN conference matched by
                    // isActiveWithRoomSubCode keeps the mask and shows a centered status, even
                    // though they are Active.
                    if (ConferenceFeatureFlags.isShowPstnStatusInVideoConf() && ConfUtils2.isPstnConf(session) && ConfMemberUtils2.isActiveWithRoomSubCode(member)) {
                        showFullScreenMask()
                        mMemberStatusInCenter.text = ConfTextHelper.getMemberStatusText(session, member)
                        mMemberStatusInCenter.visibility = View.VISIBLE
                    } else if (!member.isCameraOpen && member.publishState != ConfMember.PublishState.ScreenPublished) {
                        showAvatarStatus()
                    } else if (member.publishState == ConfMember.PublishState.ScreenPublished) {
                        if (isScreenCastSource()) {
                            showScreenSharingStatus()
                        } else {
                            if (member.isCameraOpen) {
                                hideFullScreenMask()
                            } else {
                                showAvatarStatus()
                            }
                        }
                    } else {
                        hideFullScreenMask()
                    }
                }
            }
        }
    }

    /**
     * Setting mIsMaskShown first stops updateSpeakingMask from overwriting this dim background
     * with the speaking stroke.
     */
    private fun showFullScreenMask() {
        mIsMaskShown = true
        mFullScreenMask.setBackgroundColor(
            TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_decor_mask_color,
                R.color.conf_decor_view_background_color_alpha_80
            )
        )
        mFullScreenMask.visibility = View.VISIBLE
    }

    private fun hideFullScreenMask() {
        mIsMaskShown = false
        mFullScreenMask.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        mFullScreenMask.visibility = View.GONE
    }

    /**
     * Shows a loading view for a remote, active member's screen share on the cast node until it
     * renders. The stub is inflated only while it still has a parent. In every other case the
     * loading view is hidden.
     */
    private fun updateScreenShareLoading() {
        val member = this.member ?: return
        if (renderEnabled && !member.isSelf
            && member.attendState == ConfMember.AttendState.Active
            && member.publishState == ConfMember.PublishState.ScreenPublished
            && isScreenCastSource()
        ) {
            if (renderState == RenderState.Rendering) {
                mScreenShareLoadingView?.visibility = View.GONE
            } else {
                if (mScreenShareLoadingView == null && mScreenShareLoadingViewStub.parent != null)
                    mScreenShareLoadingView = mScreenShareLoadingViewStub.inflate()
                mScreenShareLoadingView?.visibility = View.VISIBLE

                if (mHideAvatarDuringScreenShare)
                    mAvatarContainer.visibility = View.GONE
            }
        } else
            mScreenShareLoadingView?.visibility = View.GONE
    }

    /**
     * Always clears the mask. Only style 2 shows the under-avatar text: the PSTN label, the
     * camera-muted hint for a remote member in non-speaker gallery, or an empty string. The text
     * view stays visible even when the string is empty.
     */
    private fun showAvatarStatus() {
        mAvatarContainer.visibility = View.VISIBLE
        hideFullScreenMask()
        if (decorViewStyle == 2) {
            val manager = DisplayModeManager.getInstance(session)
            val isGalleryDisplay =
                manager != null && DisplayModeManager.DisplayMode.Gallery == manager.displayMode
            if (member != null && member.isConfPstnUser) {
                mMemberStatusUnderAvatar.setText(R.string.dt_conf_video_member_pstn)
            } else if (member != null && !member.isSelf && isGalleryDisplay && !isSpeakerLayoutMode()) {
                mMemberStatusUnderAvatar.setText(R.string.dt_conf_video_member_camera_mute_hint_back)
            } else {
                mMemberStatusUnderAvatar.text = ""
            }
            mMemberStatusUnderAvatar.visibility = View.VISIBLE
        } else {
            mMemberStatusUnderAvatar.visibility = View.GONE
        }
    }

    /**
     * Only self is styled here; for a remote member the method just clears the mask. Self sharing
     * on the cast node gets the avatar column with the sharing text, showing the avatar image only
     * in style 2. Any other self case paints this view's own background and hides the avatar
     * column.
     */
    private fun showScreenSharingStatus() {
        val member = memberNode?.member ?: return
        val isScreenShare = memberNode?.streamId == "screen-cast"
        val isScreenPublished = member.publishState == ConfMember.PublishState.ScreenPublished

        hideFullScreenMask()
        if (member.isSelf) {
            if (isScreenShare && isScreenPublished) {
                mAvatarContainer.visibility = View.VISIBLE
                mMemberStatusUnderAvatar.setText(R.string.dt_conf_phone_screen_sharing)
                mMemberStatusUnderAvatar.visibility = View.VISIBLE
                setAvatarVisibility(decorViewStyle == 2)
            } else {
                setBackgroundColor(
                    TeleThemeProvider.getThemeColor(
                        context,
                        R.attr.tele_ui_attr_member_item_bg_color,
                        R.color.conf_decor_view_background_color
                    )
                )
                mAvatarContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Skipped while a status mask is shown. Otherwise the mask becomes the green stroke only when
     * the speaking highlight is enabled and the member is speaking, and it is GONE in every other
     * case.
     */
    protected fun updateSpeakingMask() {
        if (mIsMaskShown) return
        if (member != null && speakViewEnabled) {
            if (isMemberSpeaking()) {
                mFullScreenMask.setBackgroundResource(getCompatSpeakingBackgroundResource())
                mFullScreenMask.visibility = View.VISIBLE
            } else {
                mFullScreenMask.visibility = View.GONE
            }
        } else {
            mFullScreenMask.visibility = View.GONE
        }
    }

    /**
     * Open so subclasses can define speaking differently. The default requires an Active attend
     * state plus the member's speaking flag.
     */
    protected open fun isMemberSpeaking(): Boolean {
        return member.attendState == ConfMember.AttendState.Active && member.isSpeaking
    }

    /**
     * watermarkOn needs a style-2 tile, a screen-publishing member, the activity-wide watermark
     * off and the session's screen-share watermark on. It is shown only for a remote member.
     * Self's own profile supplies the nickname and mobile drawn into it, and that profile is
     * fetched again only while the view has no background or its tag does not match watermarkOn.
     */
    private fun updateWatermark(showTips: Boolean = false) {
        val watermarkOn = decorViewStyle == 2 &&
                member?.publishState == ConfMember.PublishState.ScreenPublished &&
                !ConfWatermarkHelper.isWatermarkEnabled(context as? Activity) &&
                ConfWatermarkHelper.isScreenShareWatermarkOn(session)
        val showWatermark = watermarkOn && member != null && !member.isSelf

        if (showWatermark) {
            if (mWaterMarkView == null && waterMarkViewStub.parent != null)
                mWaterMarkView = waterMarkViewStub.inflate() as? ImageView

            if (mWaterMarkView?.background == null || (mWaterMarkView?.tag as? Boolean) != watermarkOn) {
                val uid = session?.self?.uid
                UserProfileUtils.loadProfileById(LongParser.parse(uid),
                    object : Callback3<UserProfileObject> {
                        override fun onSuccess3(userProfileObject: UserProfileObject?) {
                            if (null == userProfileObject) return
                            // The session agent's nickname for self is used in preference to the
                            // profile nick.
                            val userNick = session?.self?.agent?.userNick ?: userProfileObject.nick
                            val mobile = EventTrackerFactory.of(userProfileObject.mobile).or(userProfileObject.workMobile) as String
                            WaterMarkUtils.setWaterMarkBlended(context as? Activity,
                                mWaterMarkView,
                                userNick,
                                mobile,
                                StringResolver.getColor(R.color.conf_watermark_light_color),
                                StringResolver.getColor(R.color.conf_watermark_dark_color), 1f,
                                null)
                        }

                        override fun onFailure(error: CallResult?) {
                        }
                    })
            }
        }

        // window security only changes when the shown state differs from the last one
        val securityChanged = mWaterMarkView != null && mWaterMarkView?.tag != showWatermark
        // The tag is written after the comparison above, so the next call compares against this
        // call's state. Example: tag false, showWatermark true → window security is switched on
        // for the request identified by this view's hashCode().
        mWaterMarkView?.tag = showWatermark
        mWaterMarkView?.visibility = if (showWatermark) View.VISIBLE else View.GONE
        if (securityChanged) ConfWatermarkHelper.updateWindowSecurity(context as? Activity, session, hashCode(), showWatermark)

        // The tip is shown only on the property-change path, which passes showTips true, and it
        // stays on screen for 8000 ms.
        if (watermarkOn && showTips) {
            val reminder = ConfReminderManager.getInstance(session)
            if (reminder != null) {
                val text = StringResolver.getString(R.string.df_conf_watermark_enabled_tips)
                reminder.showReminder(TeleRemindItem.Builder().setText(text).setDuration(8000L).build())
            }
        }
    }

    /**
     * Takes effect the next time updateSpeakingMask picks a stroke drawable.
     */
    fun setRoundCorner(roundCorner: Boolean) {
        mRoundCorner = roundCorner
    }

    /**
     * The rounded stroke is used only when mRoundCorner is set and the platform is Lollipop or
     * above; otherwise the square stroke is used.
     */
    private fun getCompatSpeakingBackgroundResource(): Int {
        return if (mRoundCorner && InternalConfUtils.isLollipopOrAbove())
            R.drawable.bg_shape_green_stroke_rect_corner
        else
            R.drawable.bg_shape_green_stroke_rect
    }

    /**
     * Events without a member are ignored. onMemberBound also drops events whose member is not the
     * bound instance.
     */
    override fun onMemberStateChanged(event: ConfMember.StateChangeEvent?) {
        val member2 = event?.member ?: return
        onMemberBound(member2)
    }

    /**
     * Re-registers the listeners that detach removed. The status layout and the camera button are
     * refreshed only when a session exists, and attach is then forwarded to the status bar and the
     * camera helper.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        registerListeners()
        if (session != null) {
            updateStatusLayout()
            updateSwitchCameraVisibility()
        }

        mStatusBar.onAttached(null)
        (mSwitchCameraHelper as? AttachLifecycle)?.onAttached(null)
    }

    /**
     * Removes the listeners, stops the progress animation, forwards detach, and withdraws this
     * view's window-security request by passing false with its hashCode().
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        unregisterListeners()
        mProgressView.stop()

        mStatusBar.onDetached(null)
        (mSwitchCameraHelper as? AttachLifecycle)?.onDetached(null)

        ConfWatermarkHelper.updateWindowSecurity(context as? Activity, session, hashCode(), false)
    }

    /**
     * Both speaker callbacks only refresh the speaking mask; nothing else about the tile changes.
     */
    override fun onSpeakerChange(speakerList: MutableList<ConfMember>?) {
        updateSpeakingMask()
    }

    fun onSpeakersChanged(speakers: MutableList<ConfMember>?) {
        updateSpeakingMask()
    }

    /**
     * Only the "screen_share_watermark" key reacts, and it passes true so the tip reminder is
     * shown.
     */
    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        if ("screen_share_watermark" == key) {
            updateWatermark(true)
        }
    }

    //------------------------------------------------------------------------------------------------
    override fun onStateChange(old: IConfSession.ConfState?, now: IConfSession.ConfState?) {
        // A conference state change reruns only the progress and status logic, not the full
        // onMemberBound refresh.
        updateProgressAndStatus()
    }

    /**
     * Folding changes whether a style-2 tile may show the camera button.
     */
    override fun onFoldStatusChanged(isFolded: Boolean) {
        updateSwitchCameraVisibility()
    }

    /**
     * The icon is removed and nulled for floating tiles, style 2, the screen-cast node, or
     * STATE_NONE. Otherwise it is created once at top-end, sized iconSize with iconMargin.
     */
    private fun updateChatStateIcon() {
        val member = this.member ?: return
        val chatState = member.chatState

        if (mFloating || decorViewStyle == 2
            || memberNode?.streamId == "screen-cast"
            || chatState == ConfMember.ChatState.STATE_NONE
        ) {
            mChatStateIcon?.let {
                removeView(it)
                mChatStateIcon = null
            }
            return
        }

        if (mChatStateIcon == null) {
            mChatStateIcon = ImageView(context)
            addView(mChatStateIcon,
                FrameLayout.LayoutParams(iconSize, iconSize).apply {
                    topMargin = iconMargin
                    rightMargin = iconMargin
                    gravity = Gravity.END
                })
        }

        // Any state other than hand-up, with STATE_NONE already excluded above, uses the leave
        // icon.
        mChatStateIcon?.setImageResource(if (chatState == ConfMember.ChatState.STATE_HAND_UP) R.drawable.icon_hands_up else R.drawable.icon_leave)
    }

    override fun onMemberChanged(first: ConfMember?, second: ConfMember?) {

    }

    override fun onMembersChanged(added: MutableList<ConfMember>?) {
    }

    companion object {
        private const val TAG = "[mozi] MoziMemberDecorView"
        private const val CHAT_ICON_STYLE = 6

        /**
         * Both pixel sizes are computed once, when the companion initializes, from 4 dp and 24 dp,
         * and are shared by every instance.
         */
        private var iconMargin: Int = ActivityUtils.dip2px(null, 4f)
        private var iconSize: Int = ActivityUtils.dip2px(null, 24f)
    }
}
