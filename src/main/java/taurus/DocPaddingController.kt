/*
 * Base for controllers that reserve space above and below a collaborative document container.
 * Subclasses compute the top and bottom amounts in updatePadding. applyMargins then places that
 * space either inside the document as padding through the handler or outside as container margins.
 * init supplies the references, and onAttach and onDetach switch isActive, which subclasses check
 * before updating.
 */
package taurus

import android.app.Activity
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.dingtalk.runtimebase.doc.DocContainerPadding

/**
 * 协同文档padding管理器
 */
internal abstract class DocPaddingController() :
    AttachLifecycle,
    ConfigurationListener {

    var session: IConfSession? = null
        protected set
    protected var activity: Activity? = null
    protected var container: LayoutContainer? = null
    protected var paddingListener: DocPaddingHandler? = null
    protected var isActive = false

    open fun init(activity: Activity?, container: LayoutContainer?, session: IConfSession?) {
        this.activity = activity
        this.container = container
        this.session = session
    }

    fun attachPaddingListener(paddingListener: DocPaddingHandler?) {
        this.paddingListener = paddingListener
        // Re-applies at once, because whether a handler is present decides between padding and
        // margins.
        updatePadding()
    }

    override fun onAttach(attachEvent: AttachEvent?) {
        this.isActive = true
        updatePadding()
    }

    override fun onDetach(viewStateMarker: ViewStateMarker?) {
        this.isActive = false
    }

    /**
     * 更新通用Padding
     */
    protected abstract fun updatePadding()

    /**
     * 更新文档内容padding
     */
    protected fun applyMargins(topMargin: Int, bottomMargin: Int) {
        // Does nothing when there is no container, that is, before init or after release.
        val view = container ?: return
        val layoutParams = view.getLayoutParams()
        val layoutParamsEx = if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams
        } else {
            // The fallback is a match-parent margin params (-1 is MATCH_PARENT), replacing params
            // that carry no margins.
            ViewGroup.MarginLayoutParams(-1, -1)
        }

        val containerPadding: DocContainerPadding
        // The other side is always zeroed so space is not reserved twice. Example: top 40 and
        // bottom 60 with a handler gives document padding 0,40,0,60 and zero margins; without one
        // it gives zero padding and margins 40 and 60.
        if (paddingListener != null) {
            // 内容区域增加topPadding/bottomPadding
            containerPadding = DocContainerPadding(0, topMargin, 0, bottomMargin)
            layoutParamsEx.topMargin = 0
            layoutParamsEx.bottomMargin = 0
        } else {
            // 内容区域不设置padding，改用margin
            containerPadding = DocContainerPadding(0, 0, 0, 0)
            layoutParamsEx.topMargin = topMargin
            layoutParamsEx.bottomMargin = bottomMargin
        }
        paddingListener?.applyPadding(containerPadding)

        view.setLayoutParams(layoutParamsEx)
    }

    open fun release() {
        // Only the container is cleared; activity, session and handler stay set.
        this.container = null
    }
}
