/*
 * Base for item views that create their root view either during init or later through ensureView.
 * A subclass supplies a layout resource or overrides createViewFor to build the view itself.
 * createView then stores the result and notifies a registered ViewInitListener.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class BaseInitView : ItemViewProvider {

    interface ViewInitListener {
        fun onViewReady(view: BaseInitView)
    }

    protected var rootView: View? = null

    /**
     * init must set this before createView or ensureView runs; reading an unset lateinit property
     * throws.
     */
    protected lateinit var initContext: BaseInflatedView.InitContext

    private var listener: ViewInitListener? = null

    open fun init(initContext: BaseInflatedView.InitContext) {
        this.initContext = initContext
        // With the default of true, init only stores the context and leaves view creation to
        // ensureView or a subclass.
        if (shouldCreateViewOnInit()) return

        createView()
    }

    protected abstract fun getLayoutRes(): Int

    protected open fun shouldCreateViewOnInit(): Boolean 
    {
        return true
    }

    protected open fun createView() {
        // A view from createViewFor takes priority. A null result keeps any existing root view,
        // and the layout is inflated only if none exists.
        rootView = createViewFor(initContext.context) ?: rootView
        rootView = rootView ?: inflateDefaultView()
        listener?.onViewReady(this)
    }

    private fun inflateDefaultView(): View {
        // The parent supplies layout parameters, but the view is not attached to it.
        return LayoutInflater.from(initContext.context)
            .inflate(getLayoutRes(), initContext.parent, false)
    }

    protected open fun createViewFor(context: Context): View? = null

    override fun getItemView(): View? = rootView

    fun setViewInitListener(listener: ViewInitListener) {
        this.listener = listener
        // If the view already exists, the listener fires at once; otherwise createView calls it
        // later.
        getItemView()?.let { listener.onViewReady(this) }
    }

    protected fun ensureView(): Boolean {
        if (getItemView() != null) return true

        createView()
        return getItemView() != null
    }
}
