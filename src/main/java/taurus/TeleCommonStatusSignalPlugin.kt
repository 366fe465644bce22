/*
 * Shows the bound conference member's network signal as a level image, visible only for levels 0
 * to 3 while the member is actively attending. The signal source is fixed at init: either changes
 * to the member's local extension value or network stats events from the session. The attached
 * flag is set by onStart and cleared by onStop. It decides whether bindData re-registers listeners
 * after swapping session and member, so listeners are held only while the view is live. Every path
 * ends in updateSignal, which may first ask ensureView to create the view.
 */
package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.ConfMember.AttendState
import com.alibaba.android.mozisdk.conf.ConfMember.StateChangeEvent
import com.alibaba.android.mozisdk.conf.ConfMember.StateChangeListener
import com.alibaba.android.mozisdk.conf.ConfMember.StateType
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.IConfSession.EventListener
import com.alibaba.android.mozisdk.statistic.Event
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import owt.base.McsCode
import taurus.BaseInflatedView.InitContext

@RegisterPlugin("dt_tele_conf_common_status_signal")
open class TeleCommonStatusSignalPlugin : BaseInitView(), StateChangeListener, EventListener, PropertyStore.ValueChangeListener, AttachLifecycle, ConfEventAware, StatusListener2 {

    /**
     * Chosen once in init, so register and unregister always take the same branch and the listener
     * removed matches the one added.
     */
    private var useLocalExtension = false
    private var signalView: ImageView? = null
    private var session: IConfSession? = null
    private var member: ConfMember? = null
    /**
     * True between onStart and onStop.
     */
    private var attached = false

    override fun init(init: InitContext) {
        super.init(init)
        useLocalExtension = ConferenceFeatureFlags.isOptSelfSignalLevel()
    }

    override fun createView() {
        super.createView()
        inflateDefaultView()
    }

    private fun inflateDefaultView() {
        signalView = getItemView() as? ImageView
    }

    override fun getLayoutRes(): Int {
        return R.layout.teleconf_layout_status_item_signal
    }

    override fun createViewFor(context: Context): View {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.MarginLayoutParams(Dimens.STATUS_ITEM_SIZE, Dimens.STATUS_ITEM_SIZE)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageResource(R.drawable.conf_state_signal_shape)
        return imageView
    }

    override fun onStart(event: AttachEvent?) {
        attached = true
        registerListeners()
        updateSignal(member)
    }

    override fun onStop(event: ViewStateMarker?) {
        attached = false
        unregisterListeners()
    }

    override fun bindData(item: ItemMarker?) {
        // Unregister from the old session and member before replacing them; while detached,
        // registration is left to the next onStart.
        unregisterListeners()
        if (item is ConfContext) {
            session = item.session
            member = item.member
        }
        if (attached) {
            registerListeners()
            updateSignal(member)
        }
    }

    override fun onEvent(event: Event?) {
        if (event == null) {
            return
        }
        // Only network stats events matter; their data is first written into the member, then the
        // image is refreshed from it.
        if (event.code == McsCode.KMcsUserNetworkStats.code) {
            ConfMemberUtils2.updateNetworkStat(member, event.attr)
            updateSignal(member)
        }
    }

    override fun onStateChange(event: StateChangeEvent?) {
        // Only the local user's attendance changes trigger a refresh; events for other members, or
        // events without a member, are ignored.
        if (event == null || event.member?.isSelf != true) {
            return
        }
        when (event.type) {
            StateType.Attend -> {
                updateSignal(event.member)
            }
            else -> {
            }
        }
    }

    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        // This is the key that the member's local extension writes when useLocalExtension is set.
        if (key == "user_network_signal_level") {
            updateSignal(member)
        }
    }

    private fun registerListeners() {
        if (useLocalExtension) {
            member?.localExtension?.addChangeListener(this)
        } else {
            session?.addEventListener(this)
        }
        member?.addStateChangeListener(this)
    }

    private fun unregisterListeners() {
        if (useLocalExtension) {
            member?.localExtension?.removeChangeListener(this)
        } else {
            session?.removeEventListener(this)
        }
        member?.removeStateChangeListener(this)
    }

    private fun isSignalVisible(): Boolean {
        // An existing view never needs creating, so this returns true only to trigger ensureView
        // when no view exists and the signal should show.
        if (getItemView() != null) {
            return false
        }
        val level = ConfMemberUtils2.getUserNetworkSignalLevel(member)
        return level in 0..3 && member?.attendState == AttendState.Active
    }

    private fun updateSignal(member: ConfMember?) {
        if (isSignalVisible() && !ensureView()) {
            return
        }

        val signal = signalView ?: return
        // For example, level 2 with Active attendance sets image level 2 and shows the view. Level
        // 5, or a member who is not active, hides it. An out-of-range level leaves the previous
        // image level in place.
        val signalLevel = ConfMemberUtils2.getUserNetworkSignalLevel(member)
        val isValid = signalLevel in 0..3
        if (isValid) {
            signal.setImageLevel(signalLevel)
        }
        signal.visibility = if (isValid && member?.attendState == AttendState.Active) View.VISIBLE else View.GONE
    }

    /**
     * Ready and status callbacks are accepted but change nothing here.
     */
    override fun onReady() {}

    override fun onStatusChanged(status: Int) {}
}
