/*
 * Shows the information panel of a running video conference: the title, host, room code, join
 * link, QR code, dial-in numbers, and copy and share actions. When the view is created it takes
 * the current session from ConfEngine, registers as a lock-status listener and binds the views. It
 * then fetches the share info asynchronously; the callback fills or hides the code and link rows
 * and builds the dial-in controller. Click handlers read the cached share info, so copy actions do
 * nothing until that fetch succeeds. The slot getters read boolean flags from rawConfig, and a
 * null flag is treated as enabled wherever it is compared with false.
 */
package com.alibaba.android.teleconf.mozi.v3.video

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.mozisdk.conf.ConfInfo
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.dialog.TeleVideoConfQRCodeShareDialogFragment
import com.alibaba.android.teleconf.mozi.v3.video.controller.DialInViewController
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.ClickReporter
import taurus.ClipboardHelper
import taurus.ConfEngine
import taurus.ConfShareHelper
import taurus.ConfSettings2
import taurus.ConfTextHelper
import taurus.ConfToast
import taurus.ConfUtils2
import taurus.ConfigManager3
import taurus.ConfigReader
import taurus.Callback3
import taurus.CallResult
import taurus.ConferenceFeatureFlags
import taurus.ConvertUtil2
import taurus.GrayFeatures
import taurus.Logger3
import taurus.MemberSortUtils
import taurus.PrivilegeShownController
import taurus.RawConfig
import taurus.RawConfigAware
import taurus.ShareInfoService
import taurus.StringResolver
import taurus.StringUtils2
import taurus.UserInfo2
import taurus.UserProfileUtils
import taurus.ViewActionHelper

/**
 * 视频会议运行时，会议信息底部弹窗
 */
@RegisterContainer(value = "tele_video_conf_info_content_fragment")
class TeleVideoConfInfoContentFragment : DingtalkBaseFragment(), View.OnClickListener,
  IConfSession.LockStatusListener, RawConfigAware {
  /**
   * Set in onViewCreated; when it is null, setupViews returns at once, so no listener, share info
   * or host info is loaded.
   */
  private var session: IConfSession? = null
  /**
   * Cached result of the share-info fetch; it stays null after a failure, which makes the copy and
   * QR actions see no data.
   */
  private var shareInfo: ShareInfoService.ShareInfo2? = null
  private var shareInfoDone = false
  private var codeView: View? = null
  private var linkView: View? = null
  private var topLineView: View? = null
  private var dialInController: DialInViewController? = null
  /**
   * Loaded under the same key as the RegisterContainer value; setRawConfig may replace it later.
   */
  override var rawConfig: RawConfig? = ConfigManager3.getInstance()?.getConfig("tele_video_conf_info_content_fragment")
  /**
   * 是否显示主持人头像
   */
  @Slot(defaultValue = SlotDefaultValue.EMPTY, value = "avatarEnable", description = "")
  fun isAvatarEnable(): Boolean? {
    // Returns null when rawConfig is null; bindHostInfo only hides the avatar on an explicit
    // false.
    return rawConfig?.getBoolean("avatarEnable", ConfigReader.getSlotContext(this))
  }

  @Slot(defaultValue = SlotDefaultValue.EMPTY, value = "shareToChatEnable", description = "")
  fun isShareToChatEnable(): Boolean? {
    // A null result keeps the share button visible, because setupShareButton only hides it on
    // false.
    return rawConfig?.getBoolean("shareToChatEnable", ConfigReader.getSlotContext(this))
  }

  /**
   * 会议信息——屏幕底部编辑操作是否开启
   */
  @Slot(defaultValue = SlotDefaultValue.EMPTY, value = "confInfoOperationEnable", description = "")
  fun isConfInfoOperationEnable(): Boolean? {
    return rawConfig?.getBoolean("confInfoOperationEnable", ConfigReader.getSlotContext(this))
  }

  @Slot(defaultValue = SlotDefaultValue.EMPTY, value = "confLinkEnable", description = "")
  fun isConfLinkEnable(): Boolean? {
    // Only consulted by updateVisibility, and only while the taurus-code flag is on.
    return rawConfig?.getBoolean("confLinkEnable", ConfigReader.getSlotContext(this))
  }

  /**
   * Lazy, so the flag is read once per fragment instance and later changes are not seen.
   */
  private val enableTaurusCode : Boolean by lazy {ConferenceFeatureFlags.isEnableTaurusCode()}

  private fun isEnableTaurusCode(): Boolean {
    return enableTaurusCode
  }


  override fun getLayoutId(): Int {
    return AppResources4.LayoutIds.fragment_tele_video_conf_running_bottom_info_mozi_v3
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    session = ConfEngine.getInstance().getCurrentSession()

    // The top-corner background is applied only while the radius flag is off.
    if(!ConferenceFeatureFlags.isFixTitleInfoDialogRadius()) {
      view.background =
          context?.getDrawable(AppResources4.DrawableIds.tele_ui_bg_shape_controller_top_corner)
    }
    setupViews(view)
  }

  private fun setupViews(view: View) {
    // A non-null local copy, so the share-info callback can pass it to DialInViewController
    // without null checks.
    var session = session ?: return
    session.addLockStatusListener(this)

    // Privilege views are bound only when a fragment manager is attached.
    fragmentManager?.let { PrivilegeShownController(session, it).bindView(view) }

    val titleTextView: TextView = view.findViewById(AppResources4.ViewIds.tv_bottom_conf_title)
    titleTextView.text = ConfTextHelper.getSessionTitleWithCount(session, true)

    val copyMessageView: View = view.findViewById<View>(AppResources4.ViewIds.btn_bottom_conf_copy)
    copyMessageView.setOnClickListener(this)

    loadHostInfo(view)

    setupShareButton(view)
    // With the flag off, the bottom layout keeps the visibility it has in the layout file.
    if (isEnableTaurusCode()) {
      setupBottomLayout(view)
    }

    val codeLayout: View = view.findViewById<View>(AppResources4.ViewIds.ll_bottom_conf_code)
    codeLayout.setOnClickListener(this)
    // Kept in fields because the async callback and updateVisibility change these rows after
    // setup.
    codeView = codeLayout

    val linkLayout: View = view.findViewById<View>(AppResources4.ViewIds.ll_bottom_conf_link)
    linkLayout.setOnClickListener(this)
    linkView = linkLayout

    topLineView = view.findViewById<View>(AppResources4.ViewIds.view_top_line)
    topLineView?.visibility = View.GONE

    val qrcodeBtn: View? = view.findViewById<View>(AppResources4.ViewIds.iv_bottom_conf_qrcode)
    if (qrcodeBtn != null) {
      // The QR button is optional in the layout, so it is only configured when it exists.
      var enable = ConfSettings2.isInfoQrCodeEnabled()
      qrcodeBtn.visibility = if (enable) View.VISIBLE else View.GONE
      qrcodeBtn.setOnClickListener(this)
    }

    // Runs before the share info arrives; the callback may then hide rows whose values turn out
    // empty.
    updateVisibility()

    val codeText: TextView = view.findViewById(AppResources4.ViewIds.tv_bottom_conf_code_text)
    val linkText: TextView = view.findViewById(AppResources4.ViewIds.tv_bottom_conf_link_text)

    val shareInfoService = session.getComponent(
      ShareInfoService::class.java
    )
    shareInfoService?.getShareInfo(object : Callback3<ShareInfoService.ShareInfo2> {
      override fun onSuccess3(data: ShareInfoService.ShareInfo2?) {
        // The fetch can finish after the fragment is gone, so the views are not touched then.
        if (!ActivityUtils.isFragmentAlive(this@TeleVideoConfInfoContentFragment)) {
          return
        }
        shareInfo = data
        shareInfoDone = true

        // An empty code hides the row; otherwise only the text is set, and the visibility chosen
        // by updateVisibility is kept.
        if (TextUtils.isEmpty(data?.roomCode)) {
          codeView?.visibility = View.GONE
        } else {
          codeText.text = data?.roomCode
        }

        if (TextUtils.isEmpty(data?.link)) {
          linkView?.visibility = View.GONE
        } else {
          linkText.text = data?.link
        }

        // The dial-in controller is created only on success, and pstnNumbers may be null.
        this@TeleVideoConfInfoContentFragment.dialInController =
          DialInViewController(
            session,
            view.findViewById(AppResources4.ViewIds.view_dial_in),
            shareInfo?.pstnNumbers
          )
      }

      override fun onFailure(e: CallResult?) {
        Logger3.log("tele_conf", TAG, StringUtils2.concatObjects("getShareInfoV2 error, ", e))
        shareInfoDone = true
        // On failure both rows are hidden, because there is no value to copy.
        codeView?.visibility = View.GONE
        linkView?.visibility = View.GONE
      }
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    // Pairs with addLockStatusListener in setupViews; if the session was null, nothing was added.
    session?.removeLockStatusListener(this)
  }

  private fun updateVisibility() {
    val isComplianceConf = ConfUtils2.isComplianceConf(session)
    codeView?.visibility = if (isComplianceConf || shareInfoDone && TextUtils.isEmpty(shareInfo?.roomCode)) View.GONE else View.VISIBLE
    // && binds tighter than ||, so the link is hidden for compliance conferences, when the
    // taurus flag is on and confLinkEnable is exactly false, or when the fetched link is empty.
    // For example, with a non-empty link, flag on with a null slot gives VISIBLE, and flag off
    // with a false slot also gives VISIBLE.
    linkView?.visibility = if (isComplianceConf || isEnableTaurusCode() && isConfLinkEnable() == false || shareInfoDone && TextUtils.isEmpty(shareInfo?.link)) View.GONE else View.VISIBLE
  }

  override fun onClick(view: View) {
    // 界面存活判断
    if (!ActivityUtils.isActivityAlive(activity)) {
      return
    }
    // While the invite-forbidden tip is shown, every action below is blocked.
    if (MemberSortUtils.showInviteForbiddenTip(session)) {
      return
    }

    when(view.id) {
      AppResources4.ViewIds.ll_bottom_conf_code -> {
        val code: String? = shareInfo?.roomCode
        val toastText: String = StringResolver.getString(AppResources4.StringIds.dt_conf_share_conf_to_copy_toast)
        // The code is copied only when shareInfo is non-null; the other copy branches rely on the
        // null check in copyToClipboard.
        shareInfo?.let {
          copyToClipboard(code, toastText)
        }
      }
      AppResources4.ViewIds.ll_bottom_conf_link -> {
        val link: String? = shareInfo?.link
        val toastText: String = StringUtils2.concatStrings(
          StringResolver.getString(AppResources4.StringIds.dt_conf_link_join_title_v2),
          StringResolver.getString(AppResources4.StringIds.dt_conf_common_copied)
        )
        copyToClipboard(link, toastText)
      }
      AppResources4.ViewIds.btn_bottom_conf_copy -> {
        val copyMessage: String? = shareInfo?.shareMessage
        val confJoinInfoText: String = StringUtils2.concatStrings(
          StringResolver.getString(AppResources4.StringIds.dt_conf_join_conf_info),
          StringResolver.getString(AppResources4.StringIds.dt_conf_common_copied)
        )
        copyToClipboard(copyMessage, confJoinInfoText)
      }
      AppResources4.ViewIds.btn_bottom_conf_share -> {
        ConfShareHelper.share2(activity, session)
        // The enclosing dialog is closed after sharing, allowing state loss in case state has
        // already been saved.
        if (parentFragment is DialogFragment) {
          (parentFragment as DialogFragment).dismissAllowingStateLoss()
        }
      }
      AppResources4.ViewIds.iv_bottom_conf_qrcode -> {
        ClickReporter.reportClick("conf_save_qrcode")
        TeleVideoConfQRCodeShareDialogFragment
            .show(session, shareInfo, activity?.supportFragmentManager)
        if (parentFragment is DialogFragment) {
          (parentFragment as DialogFragment).dismissAllowingStateLoss()
        }
      }
    }
  }

  private fun loadHostInfo(view: View) {
    // In meeting-group conferences, the self user from the conference info is shown as host, with
    // a user id that falls back to 0 when it cannot be converted.
    if (GrayFeatures.isMeetingGroupEnabled(session)) {
      val selfUser = session?.getConfInfo()?.selfUser
      if (selfUser != null) {
        bindHostInfo(
          view,
          ConvertUtil2.toLong(selfUser.userId, 0L),
          selfUser.nick,
          selfUser.avatarMediaId
        )
        return
      }
    }

    // Otherwise the session host is loaded asynchronously, and bindHostInfo runs only when
    // non-null data arrives while the fragment is alive.
    fetchUserInfo() { userInfo ->
      bindHostInfo(view, userInfo.userId, userInfo.nickName, userInfo.avatarMediaId)
    }
  }

  private fun bindHostInfo(view: View, userId: Long, nick: String?, avatarMediaId: String?) {
    var hostLayout: View = view.findViewById(AppResources4.ViewIds.ll_bottom_conf_host)
    var hostText: TextView = hostLayout.findViewById(AppResources4.ViewIds.tv_bottom_conf_host_text)
    var hostAvatar: AvatarImageView = hostLayout.findViewById(AppResources4.ViewIds.av_bottom_conf_host_avatar)

    hostText.text = nick
    // The avatar is loaded unless the slot is explicitly false, so a null config still shows it.
    if (isAvatarEnable() != false) {
      hostAvatar.showAvatar(nick, avatarMediaId)
    }
    // The whole host row opens the profile of userId, which may be 0 in the meeting-group path.
    hostLayout.setOnClickListener {
      ViewActionHelper.navToMemberProfile(activity, session, userId)
    }

    if (isAvatarEnable() == false) {
      hostAvatar.visibility = View.GONE
    } else {
      hostAvatar.visibility = View.VISIBLE
    }
  }

  private fun copyToClipboard(text: String?, by: String) {
    // Null or empty text is skipped, and the toast subtitle appears only after an actual copy.
    val content: String = text ?: return
    if (!TextUtils.isEmpty(content)) {
      ClipboardHelper.copyText(context, content, null)
      ConfToast.getInstance().setSubtitle(by)
    }
  }

  private fun fetchUserInfo(block: (UserInfo2) -> Unit) {
    // session!! depends on setupViews having returned early for a null session before it calls
    // loadHostInfo.
    UserProfileUtils.loadMcsProfile(session!!.host, object :
      Callback3<UserInfo2> {
      override fun onSuccess3(data: UserInfo2?) {
        if (data == null || !ActivityUtils.isFragmentAlive(this@TeleVideoConfInfoContentFragment)) {
          return
        }
        block.invoke(data)
      }

      override fun onFailure(e: CallResult?) {
        // A null failure result is dropped without a log entry.
        if (e == null) {
          return
        }
        Logger3.log("tele_conf", TAG, StringUtils2.concatStrings("getUserInfo error, ", e.toString()))
      }
    })
  }

  private fun setupShareButton(view: View) {
    val shareBtn: View = view.findViewById<View>(AppResources4.ViewIds.btn_bottom_conf_share)
    shareBtn.setOnClickListener(this)
    // The button is hidden only on an explicit false; true or null shows it.
    shareBtn.visibility = if (isShareToChatEnable() == false) View.GONE else View.VISIBLE
    if (shareBtn is TextView) {
      //视频会议运行中会议信息内生成分享文本统一为"分享"
      shareBtn.setText(AppResources4.StringIds.and_share)
    }
  }

  private fun setupBottomLayout(view: View) {
    val bottomLayout: View? = view.findViewById<View>(AppResources4.ViewIds.ll_bottom_layout)
    // The bottom layout is hidden only when the operation slot is exactly false.
    bottomLayout?.visibility = if (isConfInfoOperationEnable() == false) View.GONE else View.VISIBLE
  }

  override fun onLockStatusChange(old: ConfInfo.LockStatus?, current: ConfInfo.LockStatus?) {
    // A lock change can alter the compliance state, so code and link visibility are recomputed.
    updateVisibility()
  }

  /**
   * Lock holder changes do not affect this panel.
   */
  override fun onLockInfoChange(groupId: String?, lockerId: String?) {
  }

  companion object {
    /**
     * Log tag used by the share-info and user-info error logs.
     */
    private const val TAG = "TeleVideoConfRunningBottomInfoFragmentV2"
  }
}
