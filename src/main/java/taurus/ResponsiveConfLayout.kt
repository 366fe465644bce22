/*
 * Rearranges the bound containers once on a configuration change. The upper container is stacked
 * directly above the lower one, which is pinned to the parent's bottom. Both containers must be
 * bound first, and the layoutReset flag keeps later changes from redoing the work. get(session)
 * gives the one layout of a session, which the running page hands its root and content
 * containers while it is started; clear drops them and the reset flag.
 */
package taurus

import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alibaba.android.mozisdk.conf.IConfSession
import java.util.WeakHashMap

/**
 * <pre>
 * function: 响应式布局
 * </pre>
 */
open class ResponsiveConfLayout : ControlLayoutHolder() {

    /**
     * Stays true after the first rearrangement, and setLayoutReset(false) lets the next
     * configuration change apply it again.
     */
    private var layoutReset = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        val upperContainer = upperContainer ?: return
        val lowerContainer = lowerContainer ?: return  // 外部如果提供了底部固定布局,在响应式下只有上片区顶对齐
        if (isLayoutReset()) {
            return
        }
        // Setting the flag before the new params are applied marks this change as already handled.
        setLayoutReset(true)

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The ABOVE rule anchors on the lower container's id, so that container needs a real id
        // for the rule to resolve.
        params.addRule(RelativeLayout.ABOVE, lowerContainer.id)
        upperContainer.layoutParams = params

        val bottomParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lowerContainer.layoutParams = bottomParams
    }


    override fun onViewStateMarker(marker: ViewStateMarker?) {}

    override fun onAttachEvent(event: AttachEvent?) {}

    fun isLayoutReset() = layoutReset

    fun setLayoutReset(layoutReset: Boolean) {
        this.layoutReset = layoutReset
    }

    var rootContainer: ViewGroup? = null

    var contentContainer: ViewGroup? = null

    fun clear() {
        rootContainer = null
        contentContainer = null
        layoutReset = false
    }

    companion object {
        private val layouts = WeakHashMap<IConfSession, ResponsiveConfLayout>()

        @JvmStatic
        fun get(session: IConfSession?): ResponsiveConfLayout? {
            session ?: return null
            return synchronized(layouts) { layouts.getOrPut(session) { ResponsiveConfLayout() } }
        }
    }
}
