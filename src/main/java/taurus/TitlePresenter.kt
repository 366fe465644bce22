/*
 * Shows the in-call title through FragmentSwitcher, which gets a fixed log tag and the fragment
 * built by mainFragment to place in the given container.
 */
package taurus

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 通话中标题
 */
class TitlePresenter(confSession: IConfSession, containerLayout: ViewGroup, fragmentManager: FragmentManager, fragmentTag: String) :
    FragmentSwitcher(confSession, containerLayout, fragmentManager, fragmentTag) {
    private val title = "TitlePresenter"

    override fun getLogTag(): String {
        return title
    }

    override fun createFragment(): Fragment? {
        return getMainFragment().getTitleFragment()
    }

}
