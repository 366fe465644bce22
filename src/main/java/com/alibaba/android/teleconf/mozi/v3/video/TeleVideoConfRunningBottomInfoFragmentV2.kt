/*
 * Shows the current conference's title, host, room code, share link, dial-in numbers and share or
 * QR actions, as a bottom sheet or, in compact mode, as a small floating dialog. onCreateDialog
 * takes the session from ConfEngine, inflates the layout and hands it to initViews. initViews
 * registers for lock changes, loads the host profile and fetches share info in the background,
 * keeping the result in shareInfo for the click handlers. Lock changes go through
 * updateVisibility, which shows or hides the code and link rows. onStart places the compact dialog
 * from an anchor Y in the arguments, and onDestroy removes the lock listener.
 */
package com.alibaba.android.teleconf.mozi.v3.video

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.ViewCompat
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.mozisdk.conf.ConfInfo
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.BottomSheetDialogFragmentCompat
import com.alibaba.android.teleconf.mozi.v3.dialog.TeleVideoConfQRCodeShareDialogFragment
import com.alibaba.android.teleconf.mozi.v3.video.controller.DialInViewController
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue
import com.google.android.material.bottomsheet.BottomSheetDialog
import taurus.ActivityUtils
import taurus.BottomSheetUtils
import taurus.CallResult
import taurus.Callback3
import taurus.ClickReporter
import taurus.ClipboardHelper
import taurus.ConfEngine
import taurus.ConfSettings2
import taurus.ConfShareHelper
import taurus.ConfTextHelper
import taurus.ConfToast
import taurus.ConfUtils2
import taurus.ConfUtils3
import taurus.ConfigManager3
import taurus.ConfigReader
import taurus.DeviceUtils
import taurus.DimenUtils
import taurus.Logger3
import taurus.MathUtils
import taurus.MemberSortUtils
import taurus.PrivilegeShownController
import taurus.R
import taurus.RawConfig
import taurus.RawConfigAware
import taurus.ShareInfoService
import taurus.StringResolver
import taurus.StringUtils2
import taurus.UserInfo2
import taurus.UserProfileUtils
import taurus.ViewActionHelper

/**
 * The container key is the same string used to look up rawConfig, so the slots below read from
 * that config.
 */
@RegisterContainer("dt_tele_conf_video_running_bottom_info_fragment")
class TeleVideoConfRunningBottomInfoFragmentV2 : BottomSheetDialogFragmentCompat(),
    View.OnClickListener, IConfSession.LockStatusListener, RawConfigAware {

    /**
     * Set in onCreateDialog. If it is null, initViews returns at once and nothing is bound.
     */
    private var confSession: IConfSession? = null
    /**
     * Stays null until getShareInfo2 succeeds, and until then the copy clicks do nothing.
     */
    private var shareInfo : ShareInfoService.ShareInfo2? = null

    /**
     * The code and link rows get their visibility from updateVisibility and from the share-info
     * callback, and whichever runs last wins.
     */
    private var codeView: View? = null
    private var linkView : View? = null
    private var topLineView : View? = null

    /**
     * Created only after share info arrives, so it stays null if that call fails or never returns.
     */
    private var dialInController: DialInViewController? = null

    /**
     * Looked up once when the fragment is built. If the manager or the config is missing, both
     * slot readers return null.
     */
    override var rawConfig: RawConfig? = ConfigManager3.getInstance()?.getConfig("dt_tele_conf_video_running_bottom_info_fragment")

    /**
     * Callers compare the result with false, so a null from a missing config counts as enabled.
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "avatarEnable")
    fun readAvatarEnable(): Boolean? { return this.rawConfig?.getBoolean("avatarEnable", ConfigReader.getSlotContext(this)) }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "shareToChatEnable")
    fun readShareToChatEnable(): Boolean? {
        return this.rawConfig?.getBoolean("shareToChatEnable", ConfigReader.getSlotContext(this))
    }

    //是否展示紧凑样式，只有大屏下可配置
    private val compactMode :Boolean = DeviceUtils.isCompactStyleEnabled()

    /**
     * confSession must be set before initViews runs, because initViews reads it and quits when it
     * is null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        confSession = ConfEngine.getInstance().currentSession

        // The compact dialog is a plain AppCompatDialog placed later in onStart. context!! throws
        // if the fragment is not attached.
        val dialog = if (compactMode) {
            AppCompatDialog(context)
        } else {
            BottomSheetDialog(context!!)
        }
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.fragment_tele_video_conf_running_bottom_info_mozi_v3, null)

        dialog.setContentView(rootView)
        if (compactMode) {
            rootView.setBackgroundResource(R.drawable.tele_ui_bg_running_controller_corner_drawable)
        } else {
            // Posted so that styleDialog runs after the sheet has attached rootView to its
            // container, since styleDialog needs rootView.parent.
            rootView.post { onDialogReady(dialog, rootView) }
        }
        initViews(rootView)
        return dialog
    }

    private fun onDialogReady(dialog: Dialog, rootView: View) {
        // The posted runnable can run after the screen is gone, so styling is skipped when the
        // context is no longer alive.
        if (ActivityUtils.isContextAlive(context)) {
            styleDialog(dialog, rootView)
        }
    }

    private fun styleDialog(dialog: Dialog, rootView: View) {
        // The sheet's container gets the info background while the window behind it is made
        // transparent.
        val parent = rootView.parent
        if (parent is View) {
            ViewCompat.setBackground(
                parent,
                StringResolver.getDrawable(R.drawable.bg_bottom_info)
            )
        }
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        BottomSheetUtils.expandBottomSheetFragment(this, rootView)
    }

    private fun initViews(rootView: View) {
        // With no session, no listener is added, so the removal in onDestroy does nothing.
        val session = confSession ?: return
        session.addLockStatusListener(this)
        // The privilege views are bound only while a fragment manager is available.
        fragmentManager?.let { PrivilegeShownController(session, it).bindView(rootView) }
        rootView.findViewById<TextView>(R.id.tv_bottom_conf_title).text =
            ConfTextHelper.getSessionTitleWithCount(session, true)
        rootView.findViewById<View>(R.id.btn_bottom_conf_copy).setOnClickListener(this)
        initHostInfo(rootView)
        initShareButton(rootView)

        // The !! assumes the inflated layout always contains the code and link rows.
        codeView = rootView.findViewById<View>(R.id.ll_bottom_conf_code)
        codeView!!.setOnClickListener(this)
        linkView = rootView.findViewById<View>(R.id.ll_bottom_conf_link)
        linkView!!.setOnClickListener(this)
        topLineView = rootView.findViewById<View>(R.id.view_top_line)
        if (compactMode)
            topLineView?.visibility = View.GONE

        // A nullable lookup, so the QR step is skipped when the view is absent. When it is
        // present, its visibility follows ConfSettings2.
        val qrCode = rootView.findViewById<View?>(R.id.iv_bottom_conf_qrcode)
        if (qrCode != null) {
            qrCode.visibility = if (ConfSettings2.isInfoQrCodeEnabled()) { View.VISIBLE} else {View.GONE}
            qrCode.setOnClickListener(this)
        }

        // Sets the rows from the lock state before share info arrives. The callback below can only
        // hide rows, never show them.
        updateVisibility()
        val codeTextView = rootView.findViewById<TextView>(R.id.tv_bottom_conf_code_text)
        val linkTextView = rootView.findViewById<TextView>(R.id.tv_bottom_conf_link_text)
        // With no share service, shareInfo stays null and the rows keep their lock-based
        // visibility.
        val shareInfoService = session.getComponent(ShareInfoService::class.java)
        if (shareInfoService != null) {
            shareInfoService.getShareInfo(object : Callback3<ShareInfoService.ShareInfo2?> {
                override fun onSuccess3(info: ShareInfoService.ShareInfo2?) {
                    // The result can arrive after the sheet is dismissed, and it is dropped in
                    // that case.
                    if (!ActivityUtils.isFragmentAlive(this@TeleVideoConfRunningBottomInfoFragmentV2)) return
                    shareInfo = info
                    val roomCode: CharSequence? = info?.roomCode
                    // An empty or missing room code hides the code row instead of showing blank
                    // text. The same rule applies to the link just below.
                    if (roomCode.isNullOrEmpty()) {
                        codeView?.visibility = View.GONE
                    } else {
                        codeTextView.text = roomCode
                    }
                    val link: CharSequence? = info?.link
                    if (link.isNullOrEmpty()) {
                        linkView?.visibility = View.GONE
                    } else {
                        linkTextView.text = link
                    }
                    val dialInView = rootView.findViewById<View>(R.id.view_dial_in)
                    // pstnNumbers may be null if info is null.
                    this@TeleVideoConfRunningBottomInfoFragmentV2.dialInController =
                        DialInViewController(session, dialInView, info?.pstnNumbers)
                }

                // On failure both rows are hidden and shareInfo stays null, so the copy clicks
                // stay inactive.
                override fun onFailure(result: CallResult?) {
                    Logger3.log(
                        "tele_conf",
                        TAG,
                        StringUtils2.concatObjects("getShareInfoV2 error, ", result)
                    )
                    codeView?.visibility = View.GONE
                    linkView?.visibility = View.GONE
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the addLockStatusListener call in initViews.
        confSession?.removeLockStatusListener(this)
    }

    /**
     * Locked hides both rows and unlocked shows both, even a row the share-info callback had
     * hidden for an empty value.
     */
    private fun updateVisibility() {
        val isLocked = ConfUtils3.isConfLocked(confSession)
        codeView?.visibility = if (isLocked) View.GONE else View.VISIBLE
        linkView?.visibility = if (isLocked) View.GONE else View.VISIBLE
    }

    /**
     * Clicks are dropped when the activity is dead, and also when showInviteForbiddenTip returns
     * true.
     */
    override fun onClick(v: View) {
        if (!ActivityUtils.isActivityAlive(
                activity
            )
        ) {
            return
        }
        if (MemberSortUtils.showInviteForbiddenTip(confSession)) {
            return
        }
        val id = v.id
        // The three copy actions need the loaded shareInfo and are ignored before it arrives.
        if (id == R.id.ll_bottom_conf_code) {
            if (shareInfo != null) {
                copyToClipboard(shareInfo!!.roomCode, StringResolver.getString(R.string.dt_conf_share_conf_to_copy_toast))
            }
        } else if (id == R.id.ll_bottom_conf_link) {
            if (shareInfo != null) {
                copyToClipboard(
                    shareInfo!!.link,
                    StringUtils2.concatStrings(
                        StringResolver.getString(R.string.dt_conf_link_join_title_v2),
                        StringResolver.getString(R.string.dt_conf_common_copied)
                    )
                )
            }
        } else if (id == R.id.btn_bottom_conf_copy) {
            if (shareInfo != null) {
                copyToClipboard(
                    shareInfo!!.shareMessage,
                    StringUtils2.concatStrings(
                        StringResolver.getString(R.string.dt_conf_join_conf_info),
                        StringResolver.getString(R.string.dt_conf_common_copied)
                    )
                )
            }
        } else if (id == R.id.btn_bottom_conf_share) {
            // Sharing and the QR action both close the sheet. dismissAllowingStateLoss does not
            // throw if the state was already saved.
            ConfShareHelper.share2(activity, confSession)
            dismissAllowingStateLoss()
        } else if (id == R.id.iv_bottom_conf_qrcode) {
            ClickReporter.reportClick("conf_save_qrcode")
            // shareInfo may still be null here if loading has not finished or has failed.
            TeleVideoConfQRCodeShareDialogFragment.show(confSession, shareInfo, activity?.supportFragmentManager)
            dismissAllowingStateLoss()
        }
    }

    private fun initHostInfo(rootView: View) {
        val hostInfoLayout = rootView.findViewById<View>(R.id.ll_bottom_conf_host)
        val hostTextView =
            hostInfoLayout.findViewById<TextView>(R.id.tv_bottom_conf_host_text)
        val hostAvatar: AvatarImageView =
            hostInfoLayout.findViewById(R.id.av_bottom_conf_host_avatar)
        // The lambda runs only on success, with a non-null profile, while the fragment is alive.
        loadHostInfo { userInfo: UserInfo2 ->
            hostTextView.text = userInfo.nickName
            // Only an explicit false from the slot turns avatars off; null counts as enabled.
            if (this.readAvatarEnable() != false) {
                hostAvatar.loadAvatar(userInfo.nickName, userInfo.avatarMediaId)
            }
        }
        hostInfoLayout.setOnClickListener {
            // Tapping the host row opens the host's profile, but only when the host has a uid.
            val uid = confSession?.host?.uid
            if (uid != null) {
                ViewActionHelper.navToMemberProfile(
                    activity, confSession, uid.toLong()
                )
            }
        }
        hostAvatar.visibility = if (this.readAvatarEnable() != false) { View.VISIBLE } else {View.GONE}
    }

    /**
     * Empty text is neither copied nor toasted.
     */
    private fun copyToClipboard(text: String, toastText: String) {
        if (!TextUtils.isEmpty(text)) {
            val cr = context
            val mimeType = null
            ClipboardHelper.copy(cr, text as CharSequence?, mimeType)
            ConfToast.getInstance().setSubtitle(toastText)
        }
    }

    /**
     * confSession!! holds because this is reached only from initViews, after its session null
     * check.
     */
    private fun loadHostInfo(callback: (UserInfo2) -> Unit) {
        UserProfileUtils.loadMcsProfile(
            confSession!!.host, object : Callback3<UserInfo2?> {
                override fun onSuccess3(userInfo: UserInfo2?) {
                    if (userInfo == null || !ActivityUtils.isFragmentAlive(
                            this@TeleVideoConfRunningBottomInfoFragmentV2
                        )
                    ) {
                        return
                    }
                    callback.invoke(userInfo)
                }

                override fun onFailure(result: CallResult?) {
                    // A null failure result is ignored. Otherwise the failure is logged and the
                    // host row keeps its layout defaults.
                    if (result == null) return
                    Logger3.log(
                        "tele_conf",
                        TAG,
                        StringUtils2.concatStrings("getUserInfo error, ", result.toString())
                    )
                }
            })
    }

    private fun initShareButton(rootView: View) {
        val shareView = rootView.findViewById<View>(R.id.btn_bottom_conf_share)
        shareView.setOnClickListener(this)
        // Hidden only when the slot returns false; a missing config leaves it visible.
        shareView.visibility = if (this.readShareToChatEnable() == false) { View.GONE } else { View.VISIBLE }

        // The label is replaced only when the share view is a TextView.
        if (shareView is TextView) shareView.setText(R.string.and_share)
    }

    /**
     * Re-applies lock-based visibility to the code and link rows.
     */
    override fun onLockStatusChange(oldStatus: ConfInfo.LockStatus?, newStatus: ConfInfo.LockStatus?) {
        updateVisibility()
    }

    override fun onLockInfoChange(oldInfo: String?, newInfo: String?) {}

    override fun onStart() {
        super.onStart()
        if (compactMode) {
            //只有紧凑样式需要微调
            dialog?.window?.run {
                val extras = arguments
                // A missing argument or bundle gives 0.
                val anchorViewY: Int = extras?.getInt(ANCHOR_VIEW_Y_KEY) ?: 0
                val fragmentContext = this@TeleVideoConfRunningBottomInfoFragmentV2.context
                val params = attributes.also {
                    it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    // With TOP gravity, y is the offset from the top: the anchor plus 8dp, floored
                    // at 0. For example, anchor 400 with 8dp at density 3 gives 424, and anchor
                    // -100 gives -76, which becomes 0.
                    it.y = MathUtils.coerceAtLeast(anchorViewY + DimenUtils.dp2px(fragmentContext, 8f),0)
                    // A fixed 375dp width, centred horizontally.
                    it.width = DimenUtils.dp2px(fragmentContext, 375f)
                }
                this.attributes = params
                // A transparent window lets the corner background set on rootView in
                // onCreateDialog show through.
                setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
    }

    /**
     * ANCHOR_VIEW_Y_KEY is the argument key read in onStart.
     */
    companion object {
        private const val TAG = "TeleVideoConfRunningBottomInfoFragmentV2"
        /**
         * 目标view的绘制坐标，用于更准确的弹窗Y坐标控制
         */
        const val ANCHOR_VIEW_Y_KEY = "anchorViewY"
    }
}
