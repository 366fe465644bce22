/*
 * Base for item views that inflate one layout resource and expose its root through
 * ItemViewProvider. A subclass supplies getLayoutId. inflate2 must run before getItemView returns
 * anything, because rootView stays unset until then.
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
        fun getInitContext(): InitContext?
    }

    data class InitContext(
        val context: Context,
        val fragment: Fragment? = null,
        val parent: ViewGroup?,
        val fragmentManager: FragmentManager? = null,
        val confSession: IConfSession? = null,
        val rootView: View? = null,
    )

    /**
     * Throws when read before inflate2 has set it, so subclasses may read it only after inflate2.
     */
    protected lateinit var rootView: View

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    open fun inflate2(initContext: InitContext) {
        // Passing the parent with attachToRoot false lets the parent's layout params apply without
        // adding the view to that parent.
        rootView = LayoutInflater.from(initContext.context).inflate(getLayoutId(), initContext.parent, false)
    }

    /** Inflation under its other name: hands on to inflate2, which subclasses override as well. */
    open fun inflate(initContext: InitContext) {
        inflate2(initContext)
    }

    override fun getItemView(): View? {
        return if (::rootView.isInitialized) {
            rootView
        } else {
            null
        }
    }
}
