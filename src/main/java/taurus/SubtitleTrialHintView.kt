/*
 * Shows a trial hint for the Translation business function: a countdown, guide text that depends
 * on the viewer's role, and an optional action button. inflate2 binds the views and gets the trial
 * manager from the session's ConfBusinessService. onAttached adds this view as a member state
 * listener, passes it to the trial manager and refreshes both parts, and onDetached reverses both.
 * Trial callbacks for other function keys are ignored: the one-argument callback repaints the
 * countdown (onTrialTick) and onTrialChanged repaints the content. A click turns the trial message's
 * action info into a privilege action and shows it.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.commercial.ITrialManager
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziTrialFunctionMessageModel
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction

class SubtitleTrialHintView : BaseInflatedView(), ConfMember.StateChangeListener, ITrialManager.Listener,
    AttachLifecycle {

    private lateinit var countDownTextView: TextView
    private lateinit var hintTextView: TextView
    private lateinit var actionButtonView: TextView
    private var session: IConfSession? = null
    private var trialManager: ITrialManager? = null

    override fun getLayoutId(): Int {
        return R.layout.tele_conf_layout_subtitle_trial_hint_view
    }

    /**
     * The views are lateinit, so neither update method may run before this. session and
     * trialManager stay null when the init context has no session or business service.
     */
    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        countDownTextView = rootView.findViewById<TextView>(R.id.count_down)!!
        hintTextView = rootView.findViewById<TextView>(R.id.hint)!!
        actionButtonView = rootView.findViewById<TextView>(R.id.action)!!
        actionButtonView.setOnClickListener {
            onActionClick(this, it)
        }

        session = initContext.confSession
        val business =
            session?.getComponent(ConfBusinessService::class.java)
        this.trialManager = business?.trialManager
    }

    override fun onAttached(event: AttachEvent?) {
        session?.self?.addStateChangeListener(this)
        trialManager?.addListener(this)

        updateContent()
        updateCountDown()
    }

    override fun onDetached(marker: ViewStateMarker?) {
        trialManager?.removeListener(this)
        session?.self?.removeStateChangeListener(this)
    }

    override fun onTrialTick(functionId: String) {
        if (functionId != function.key) {
            return
        }
        // This callback repaints only the countdown, while content changes arrive through
        // onTrialChanged.
        updateCountDown()
    }

    override fun onTrialChanged(functionId: String, trailing: Boolean) {
        if (functionId != function.key) {
            return
        }
        updateContent()
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        // Only role changes matter here, because hosts and members see different guide text.
        if (event?.type == ConfMember.StateType.Role) {
            this.updateContent()
        }
    }

    private fun updateContent() {
        val functionTrialingState = trialManager?.getTrialingState(function.key)
        val functionTrialMessageModel = trialManager?.getTrialModel(function.key)

        // The Idle state hides the whole view, including any countdown that updateCountDown made
        // visible.
        if(functionTrialingState == ITrialManager.TrialingState.Idle) { // 不满足条件, 直接隐藏
            rootView.visibility = View.GONE
        } else { // 需要展示的情况
            // A host gets purchaseGuide.content and anyone else gets memberContent. A null result
            // counts as not host.
            val isHost = session?.self?.isHost(true)
            val content = if (isHost == true) {
                functionTrialMessageModel?.purchaseGuide?.content
            } else {
                functionTrialMessageModel?.purchaseGuide?.memberContent
            }

            // 有按钮文案时才展示行动按钮
            functionTrialMessageModel?.purchaseGuide?.buttonName.takeUnless {
                it.isNullOrEmpty()
            }?.let {
                actionButtonView.text = it
                actionButtonView.visibility = View.VISIBLE
            } ?: kotlin.run {
                actionButtonView.visibility = View.GONE
            }

            // 内容文字
            content.takeUnless {
               it.isNullOrEmpty()
            }?.let {
                hintTextView.text = it
                hintTextView.visibility = View.VISIBLE
            } ?: kotlin.run {
                hintTextView.visibility = View.GONE
            }

            rootView.visibility = View.VISIBLE // 显示该文本框
        }
    }

    private fun updateCountDown() {
        // A null countdown hides the text and zero or below shows the trial-ended string. A
        // positive value is formatted by TimeFormatUtils.formatClock and appended after the
        // trial-ongoing string.
        val countDown = trialManager?.getRemainingTime(function.key)

        if(countDown == null) {
            countDownTextView.visibility = View.GONE
        } else {
            if(countDown <= 0) {
                countDownTextView.text = getString(R.string.dt_conf_privilege_trial_end)
            } else {
                val countDownText = TimeFormatUtils.formatClock(countDown)
                countDownTextView.text = "${getString(R.string.dt_conf_privilege_trial_ongoing)} $countDownText"
            }
            countDownTextView.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Its key filters the trial callbacks and queries, and its channel is passed along with
         * the privilege action.
         */
        private val function: ConfBizFunction = ConfBizFunction.Translation
        private const val tag = "SubtitleTrialHintView"

        /**
         * The trial message is read at click time, so the action reflects the latest state. With
         * no manager or message, the action is built from null action info.
         */
        private fun onActionClick(bind: SubtitleTrialHintView, view: View) {
            val functionTrialMessageModel: MoziTrialFunctionMessageModel? =
                bind.trialManager?.getTrialModel(function.key)
            val privilegeAction = ConfBizUtils.toPrivilegeAction(
                functionTrialMessageModel?.actionInfo
            )

            ConfBizUtils.showPrivilegeAction(bind.actionButtonView.context, privilegeAction, function.channel)
        }
    }
}
