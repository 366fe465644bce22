/*
 * Base for item views that inflate one layout resource and expose its root through
 * ItemViewProvider. A subclass supplies getLayoutId. inflate2 must run before getItemView returns
 * anything, because rootView stays null until then.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession

abstract class BaseInflatedView : ItemViewProvider {
    interface InitContextProvider {
        fun getInitContext(): InitContext
    }

    protected fun setRootView(view: View) {
        rootView = view
    }

    /**
     * Throws instead of returning null, so subclasses may call it only after inflate2 or
     * setRootView.
     */
    protected fun getRootView(): View =
        rootView ?: throw UninitializedPropertyAccessException("lateinit property rootView has not been initialized")

    data class InitContext(
        val context: Context,
        val fragment: Fragment? = null,
        val parent: ViewGroup?,
        val fragmentManager: FragmentManager? = null,
        val confSession: IConfSession? = null,
        val rootView: View? = null,
    )

    private var rootView: View? = null

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    open fun inflate2(initContext: InitContext) {
        // Passing the parent with attachToRoot false lets the parent's layout params apply without
        // adding the view to that parent.
        val rootView = LayoutInflater.from(initContext.context).inflate(getLayoutId(), initContext.parent, false)
        setRootView(rootView)
    }

    override fun getItemView(): View? {
        return if (rootView != null) {
            getRootView()
        } else {
            null
        }
    }
}
