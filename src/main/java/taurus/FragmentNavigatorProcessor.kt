/*
 * Processor of a tab whose page is a fragment that a module hands out (the conversation list, the
 * contacts home, a home H5 page): the fragment is asked for once and kept; selecting the tab only
 * shows it.
 */
package taurus

import android.content.Context

import androidx.fragment.app.Fragment

class FragmentNavigatorProcessor(
    model: NavigatorProcessorModel,
    private val fragmentProvider: () -> Fragment?
) : NavigatorProcessor(model) {

    private var fragment: Fragment? = null

    override fun createFragment(): Fragment? {
        if (fragment == null) {
            fragment = fragmentProvider()
        }
        return fragment
    }

    override fun onSelected(context: Context) {}
}
