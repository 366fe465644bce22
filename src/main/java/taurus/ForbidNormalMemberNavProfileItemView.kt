/*
 * Shows a switch for whether meeting members may open profiles, with its state read from
 * ConfSessionUtil.isProfileShown on the session. A tap sends the opposite of the switch's current
 * value for the enable_show_profile field through ConfControlService. It then flips the switch at
 * once, before any result arrives, and ForbidProfileCallback re-reads the state if the request
 * fails. The item listens to the session's property store from onDismissEvent until onClickEvent,
 * so remote changes to enable_show_profile redraw the switch.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 控制参会者是否可以展开名片
 */
class ForbidNormalMemberNavProfileItemView : SwitchItem(), PropertyStore.ValueChangeListener {
    companion object {
        const val logTag = "ForbidNormalMemberNavProfileItemView"

        /**
         * Lets the callback re-read the switch state from a session after a failed request.
         */
        fun refreshSetting(item: ForbidNormalMemberNavProfileItemView, confSession: IConfSession?) {
            item.updateChecked(confSession)
        }

        private fun onToggleClick(item: ForbidNormalMemberNavProfileItemView, view: View) {
            val confSession = item.session
            // A checked switch sends "0" and an unchecked one sends "1". With no session or no
            // ConfControlService nothing is sent, but the switch still flips below.
            if (confSession != null) {
                val confControlService = confSession.getComponent(ConfControlService::class.java)
                confControlService?.removeConfField(
                    "enable_show_profile",
                    if (item.switchView.isChecked()) "0" else "1", item.callback
                )
            }

            item.switchView.setChecked(!item.switchView.isChecked())
        }
    }

    /**
     * Lazy, so one callback is built on the first tap and reused for every later request.
     */
    private val callback by lazy {
        ForbidProfileCallback(
            this
        )
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        titleView.setText(R.string.dt_conf_allow_member_profile)
        switchView.setOnClickListener { view ->
            onToggleClick(
                this,
                view
            )
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        // The listener is registered before the state is read, so a change that lands after this
        // read is still delivered.
        session?.qualityStats?.addChangeListener(this)
        updateChecked(session)
    }

    override fun onSessionEvent(marker: ItemMarker) {
        super.onSessionEvent(marker)
        updateChecked(session)
    }

    override fun onClickEvent(stateMarker: ViewStateMarker) {
        super.onClickEvent(stateMarker)
        session?.qualityStats?.removeChangeListener(this)
    }

    private fun updateChecked(confSession: IConfSession?) {
        switchView.setChecked(ConfSessionUtil.isProfileShown(confSession))
    }

    override fun onValueChanged(key: String?, value: String?, oldValue: String?) {
        if (key != "enable_show_profile") {
            return
        }

        updateChecked(session)
    }

}
