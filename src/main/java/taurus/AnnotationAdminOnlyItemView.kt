/*
 * Shows a switch for restricting annotation to privileged members. The row is visible only when
 * ConfUtils3.isAnnotationOptionVisible allows it, and the switch is checked from
 * ConfAnnotationManager's isRestrictAdmin for the session. A tap flips the switch first, derives
 * the action from the old state and sends it to the annotation manager with the id taken from the
 * InitContext session. On success the switch is set from the action, and on failure it returns to
 * its earlier state. The state is re-read in onDismissEvent and onSessionEvent, with no property
 * listener.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 控制批注是否仅主持人/主讲人可操作
 */
class AnnotationAdminOnlyItemView : SwitchItem() {

    companion object {
        private const val logTag = "AnnotationAdminOnlyItemView"

        private fun onToggleClick(
            item: AnnotationAdminOnlyItemView,
            initContext: InitContext,
            view: View
        ) {
            val annotationManager = MzwaUtils.getAnnotationManager()
            // The action names the requested state: a checked switch sends "close" and an
            // unchecked one sends "open".
            val action = if (item.switchView.isChecked()) "close" else "open"
            // Kept so the callbacks can restore the value seen before the flip.
            val wasChecked = item.switchView.isChecked()
            item.switchView.setChecked(!wasChecked)

            val confSession = initContext.confSession
            val meetId: String? = confSession?.getLocalUserId()
            // With a null or empty id, the switch stays flipped and no request is sent.
            if (meetId.isNullOrEmpty()) {
                Logger6.log(logTag, "onClick meeting id is null or emtpy")
                return
            }
            // The manager may be null, and then the flip also stays without any request being
            // sent.
            annotationManager?.updateAnnotationSettings(
                meetId,
                1,
                action,
                object : ResultCallback<Any?> {
                    override fun onSuccess(result: Any?) {
                        Logger6.log(
                            logTag,
                            "updateAnnotationSettings success action=$action"
                        )
                        if (action == "open") {
                            item.switchView.setChecked(true)
                        } else if (action == "close") {
                            item.switchView.setChecked(false)
                        } else {
                            item.switchView.setChecked(wasChecked)
                            Logger6.log(
                                logTag,
                                "updateAnnotationSettings action invalid"
                            )
                        }
                    }

                    override fun onFailure(error: CallResult?) {
                        Logger6.log(
                            logTag,
                            "updateAnnotationSettings failure"
                        )
                        item.switchView.setChecked(wasChecked)
                    }
                })
        }
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        titleView.setText(R.string.dt_conf_only_sharer_host_annotate)
        switchView.setOnClickListener { view: View -> onToggleClick(this, initContext, view) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        updateChecked(session)
    }

    override fun onSessionEvent(marker: ItemMarker) {
        super.onSessionEvent(marker)
        updateChecked(session)
    }

    /**
     * Visibility is decided on every refresh, so the row hides as soon as the check fails. A null
     * manager shows the switch unchecked.
     */
    private fun updateChecked(confSession: IConfSession?) {
        rootView.setVisibility(
            if (ConfUtils3.isAnnotationOptionVisible(
                    confSession,
                    true
                )
            ) View.VISIBLE else View.GONE
        )

        val annotationManager = ConfAnnotationManager.getInstance(confSession)
        switchView.setChecked(annotationManager != null && annotationManager.isRestrictAdmin)
    }
}
