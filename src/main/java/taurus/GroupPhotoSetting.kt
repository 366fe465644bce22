/*
 * A settings row that leads into the group photo flow. Its hint reflects the manager's state, and
 * a red dot stays until the first successful tap. onDismissEvent computes visibility, then listens
 * to member and group photo state changes. onClickEvent removes both listeners. A tap first checks
 * that the function is present. It then either syncs the last photo behind a loading dialog, when
 * the state is Init, or goes straight to showGroupPhotoResult. That method opens the detail screen
 * or the start dialog depending on how far the state has progressed.
 */
package taurus

import android.view.View
import kotlin.Lazy
import android.widget.TextView
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.setting.SettingItemId

open class GroupPhotoSetting : HintArrowItem(), IConfSession.MemberListener, GroupPhotoManager.StateChangeListener {
    /**
     * Kept so showGroupPhotoResult, which can run later from the sync callback, can still reach
     * the context and fragment.
     */
    private var initCtx: BaseInflatedView.InitContext? = null

    /**
     * Resolved for the session on first use and reused afterwards. The result may be null, so
     * callers use safe calls.
     */
    private val groupPhotoManagerLazy: Lazy<GroupPhotoManager?> = lazy { GroupPhotoManager.getInstance(session) }

    private val groupPhotoManager: GroupPhotoManager? by groupPhotoManagerLazy

    override fun getLayoutId(): Int {
        return UI_CONFIG.LayoutIds.teleconf_layout_mozi_video_conf_privilege_setting
    }

    override fun inflate(initContext: BaseInflatedView.InitContext) {
        this.initCtx = initContext
        super.inflate(initContext)
        iconView.text = ResourceUtils.getString(UI_CONFIG.StringIds.TL_camera_fill_24)
        titleView.text = ResourceUtils.getString(UI_CONFIG.StringIds.dt_conf_group_photo_title)
        hintView.visibility = View.GONE
        // The preference flag persists, so once hideRedDot has run the dot stays hidden in later
        // sessions too.
        if (isRedDotHidden) {
            redDotView.visibility = View.GONE
        } else {
            redDotView.visibility = View.VISIBLE
        }
        rootView.setOnClickListener { v -> onGroupPhotoClick(initContext, this, v) }
        val s = ConfBizUtils.getFunctionDecoratorText(
            initContext.confSession,
            ConfBizFunction.GroupPhoto
        )
        // The decorator label is shown only for non-empty text. Otherwise the view keeps its
        // layout default.
        if (s != null && s.length > 0) {
            val view = rootView.findViewById<TextView>(UI_CONFIG.ViewIds.decor_text)
            view.visibility = View.VISIBLE
            view.text = s
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        // Visibility is computed before listeners are added, so the row is correct even if no
        // event follows.
        updateVisibility()
        session?.addMemberListener(this)
        groupPhotoManager?.addStateChangeListener(this)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        groupPhotoManager?.removeStateChangeListener(this)
        session?.removeMemberListener(this)
        super.onClickEvent(event)
    }

    companion object {
        private const val RED_DOT_HIDDEN_KEY = "hide_group_photo_red_dot"
        private fun onGroupPhotoClick(
            initContext: BaseInflatedView.InitContext,
            item: GroupPhotoSetting,
            v: View
        ) {
            // When the function is not present, an alert is shown instead and the red dot is left
            // in place.
            if (!ConfBizUtils.isFunctionPresent(
                    initContext.confSession,
                    ConfBizFunction.GroupPhoto
                )
            ) {
                ConfBizUtils.queryAndShowAlert(
                    initContext.confSession,
                    initContext.context,
                    ConfBizFunction.GroupPhoto
                )
                return
            }
            item.hideRedDot()
            // Init means nothing has been loaded yet. The last photo is synced first, and the
            // callback's showGroupPhotoResult also dismisses the loading dialog shown here.
            if (GroupPhotoManager.State.Init == item.groupPhotoManager?.state) {
                val activity = initContext.context as DingtalkBaseActivity?
                if (activity != null) {
                    activity.showLoadingDialog()
                }
                item.groupPhotoManager!!.syncLastGroupPhoto { onGroupPhotoCollected(item) }
            } else {
                item.showGroupPhotoResult()
            }
        }

        private fun onGroupPhotoCollected(item: GroupPhotoSetting) {
            item.showGroupPhotoResult()
        }
    }

    private val isRedDotHidden: Boolean
        private get() = PreferenceStore.getBoolean(RED_DOT_HIDDEN_KEY, false)

    private fun hideRedDot() {
        redDotView.visibility = View.GONE
        PreferenceStore.putBoolean(RED_DOT_HIDDEN_KEY, true)
    }

    private fun showGroupPhotoResult() {
        val ctx = initCtx
        val activity = ctx?.context as DingtalkBaseActivity?
        activity?.dismissLoadingDialog()
        val fragment = initCtx?.fragment
        val listener = fragment as? SettingItemListener
        listener?.onSettingItemChanged(SettingItemId.GroupPhoto)

        // States are compared by serial. Collecting and any state with a higher serial open the
        // detail screen, and earlier states open the start dialog.
        if (groupPhotoManager!!.state.serial >= GroupPhotoManager.State.Collecting.serial) {
            initCtx?.context?.let { GroupPhotoDetailLauncher.launch(it) }
        } else {
            val context = initCtx?.context
            val manager = groupPhotoManager
            if (context != null && manager != null) {
                GroupPhotoStartDialog.show(context, manager)
            }
        }
    }

    /**
     * The row is hidden when there is no session or group photo is unavailable. Otherwise the hint
     * reads processing for Collecting, finished for later states, and is hidden for earlier
     * states.
     */
    private fun updateVisibility() {
        val currentSession = session
        if (currentSession == null || !GroupPhotoMenu.isGroupPhotoAvailable(currentSession)) {
            rootView.visibility = View.GONE
        } else {
            val state = groupPhotoManager?.state
            if (state != null && state.serial >= GroupPhotoManager.State.Collecting.serial) {
                if (state === GroupPhotoManager.State.Collecting) {
                    hintView.text = ResourceUtils.getString(UI_CONFIG.StringIds.dt_conf_group_photo_status_processing)
                    hintView.visibility = View.VISIBLE
                } else {
                    hintView.text = ResourceUtils.getString(UI_CONFIG.StringIds.dt_conf_group_photo_status_finished)
                    hintView.visibility = View.VISIBLE
                }
            } else {
                hintView.visibility = View.GONE
            }
            rootView.visibility = View.VISIBLE
        }
    }

    override fun onStateChanged(oldState: GroupPhotoManager.State, nowState: GroupPhotoManager.State) {
        updateVisibility()
    }

    override fun onMemberAdd(member: ConfMember?) {
        updateVisibility()
    }

    override fun onMemberRemove(member: ConfMember?) {
        updateVisibility()
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        // Only Attend changes, or Role changes of the self member, trigger a refresh. For example,
        // another member's Role change returns early.
        if (event?.type != ConfMember.StateType.Attend) {
            val isSelf = event?.member?.isSelf == true
            if (!isSelf || event?.type != ConfMember.StateType.Role) {
                return
            }
        }
        updateVisibility()
    }
}
