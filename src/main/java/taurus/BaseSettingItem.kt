/*
 * Common base for setting rows. inflate captures the Activity and FragmentManager from the init
 * context, and session events supply the conference session and its label to subclasses. Click and
 * dismiss events are ignored unless a subclass overrides them.
 */
package taurus

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession

abstract class BaseSettingItem : BaseInflatedView(), AttachLifecycle, ConfEventAware {
    protected var activity: Activity? = null
    protected var fragmentManager: FragmentManager? = null
    var session: IConfSession? = null
        protected set
    protected var sessionId: String? = null

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        // Null when the init context is not an Activity.
        activity = initContext.context as? Activity
        fragmentManager = initContext.fragmentManager
    }

    override fun onSessionEvent(ev: ItemMarker) {
        // Events that are not a ConfContext return here and leave session and sessionId unchanged.
        val raw = ev as? ConfContext ?: return
        this.session = raw.session
        this.sessionId = raw.label
    }

    override fun onClickEvent(ev: ViewStateMarker) {
        // doNothing.
    }

    override fun onDismissEvent(ev: AttachEvent) {
        // doNothing
    }
}
