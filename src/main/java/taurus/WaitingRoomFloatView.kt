/*
 * Shows the floating window for a participant waiting to be admitted. If the avatar is not hidden
 * and the session is running, the window holds a live local preview. Otherwise it holds a circular
 * avatar loaded from the user's profile. The preview renderer starts with onShow and stops with
 * onHide. The avatar is filled in asynchronously by ProfileLoadCallback, which calls back into
 * applyAvatar.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleFloatStyle
import com.alibaba.android.teleconf.widget.CircleAvatarImageView

class WaitingRoomFloatView(
    val context: Context,
    val confSession: IConfSession
) : FloatViewBase() {
    /**
     * Set only when the preview branch is taken. In the avatar branch it stays null, so the
     * preview calls in onShow and onHide do nothing.
     */
    private var waitingHelper: StreamRenderer? = null

    private val view: View =
        LayoutInflater.from(context)
            .inflate(AppResources4.LayoutIds.layout_waiting_room_float, null)

    init {
        val container =
            view.findViewById<FrameLayout>(AppResources4.ViewIds.waiting_float_container)

        // The preview needs both a visible avatar and a running session. Otherwise the avatar
        // placeholder is used.
        if (!isAvatarHidden(confSession) && confSession.isRunning) {
            val renderer = StreamRenderer.createRenderer(context, confSession)
            container?.addView(renderer.getRenderView())
            waitingHelper = renderer
        } else {
            val view = CircleAvatarImageView(context)
            // The placeholder starts at twice Dimens.avatarSize, centered in the container, and
            // requests a doubled TFS image size.
            view.layoutParams = FrameLayout.LayoutParams(
                Dimens.avatarSize * 2,
                Dimens.avatarSize * 2
            ).apply {
                gravity = Gravity.CENTER
            }
            view.setTFSImageSize(AvatarImageView.DEFAULT_TFS_SIZE * 2)
            container?.addView(view)

            loadAvatar(view)
        }
    }

    /**
     * The avatar gives way to the live preview while the local camera is open.
     */
    private fun isAvatarHidden(session: IConfSession): Boolean = session.self?.isCameraOpen == true

    /**
     * The profile is requested for the session's self member. The callback keeps references to
     * this float view and the avatar view until it completes.
     */
    private fun loadAvatar(view: CircleAvatarImageView) {
        val self = confSession.self
        UserProfileUtils.loadProfile(
            self,
            ProfileLoadCallback(
                self,
                this@WaitingRoomFloatView,
                view
            )
        )
    }

    /**
     * Replaces the initial size with 64 dp square and applies center-crop. The name text size is 6
     * dp converted to pixels for this context.
     */
    private fun applyAvatar(view: CircleAvatarImageView, userName: String, avatarUrl: String) {
        val layoutParams = view.layoutParams
        val size = ActivityUtils.dpToPx(AppContextHolder.get().appContext, 64f)
        layoutParams.width = size
        layoutParams.height = size
        view.layoutParams = layoutParams
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.setAvatar(
            userName,
            avatarUrl
        )
        view.setTextSize(ActivityUtils.dpToPx(context, 6f))
    }

    override fun onShow() {
        super.onShow()
        Logger6.info(TAG, "show")
        waitingHelper?.startLocalPreview()
    }

    override fun onHide() {
        super.onHide()
        Logger6.info(TAG, "hide")
        waitingHelper?.stopLocalPreview()
    }

    override fun createView(parent: ViewGroup?): View? {
        return view
    }

    override fun getStyle(): TeleFloatStyle {
        return TeleFloatStyle.FloatWaiting
    }

    override fun isStickyEnabled(): Boolean = true

    /**
     * On success, the member's agent nick takes priority over the profile nick, while the avatar
     * URL always comes from the profile. A null profile leaves the placeholder unchanged.
     */
    class ProfileLoadCallback(
        val member: ConfMember,
        val floatView: WaitingRoomFloatView,
        val view: CircleAvatarImageView
    ) : Callback3<UserProfileObject?> {
        override fun onSuccess3(data: UserProfileObject?) {
            if (data != null) {
                if (!TextUtils.isEmpty(member.agent.userNick)) {
                    floatView.applyAvatar(this.view, member.agent.userNick, data.avatarMediaId)
                } else {
                    floatView.applyAvatar(this.view, data.nick, data.avatarMediaId)
                }
            }
        }

        /**
         * Failure is only logged, so the placeholder keeps its initial size and shows no name or
         * avatar.
         */
        override fun onFailure(result: CallResult?) {
            Logger6.info(
                "WaitingRoomFloatContentView",
                StringUtils.concat("getProfile failed: ", result?.toString())
            )
        }
    }

    companion object {
        private const val TAG = "WaitingRoomFloatContentView"
        private const val AVATAR_SIZE_DP = 6
    }
}
