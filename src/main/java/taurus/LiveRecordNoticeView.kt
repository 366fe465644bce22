/*
 * Hosts a live-view holder and a recording notice manager inside one inflated layout. Both are
 * attached to the root view in inflate and are then driven by onResume, onPause and reset, so
 * inflate must run before those calls.
 */
package taurus

import android.view.ViewGroup

internal class LiveRecordNoticeView : BaseInflatedView(), PanelBase {
    private val recordHelperLazy by lazy {
        FloatLiveViewHolder()
    }

    private val noticeHelperLazy by lazy {
        RecordingViewManager()
    }

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        // The cast requires the layout root to be a ViewGroup.
        recordHelperLazy.attach(rootView as ViewGroup, initContext.confSession, true)
        noticeHelperLazy.attachToContainer(rootView as ViewGroup, initContext.confSession, true)
    }

    override fun onResume(attachEvent: AttachEvent?) {
        recordHelperLazy.register()
        noticeHelperLazy.onResume(attachEvent)
    }

    override fun onPause(marker: ViewStateMarker?) {
        recordHelperLazy.unregister()
        noticeHelperLazy.onPause(marker)
    }

    /**
     * Resets the holder and unregisters the manager from view-state updates.
     */
    fun reset() {
        recordHelperLazy.reset()
        noticeHelperLazy.unregisterViewState()
    }

    override fun getLayoutId(): Int {
        return R.layout.tele_conf_live_record_notice_layout
    }
}
