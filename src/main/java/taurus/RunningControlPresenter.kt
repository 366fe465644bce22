/*
 * Sets up the fragment switcher for the control panel. It logs under its own tag and takes its
 * fragment from the main fragment's control fragment. It shows the panel by default only while the
 * conference is neither calling nor running.
 */
package taurus

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession

class RunningControlPresenter(
    confSession: IConfSession,
    containerLayout: ViewGroup,
    fragmentManager: FragmentManager,
    fragmentTag: String
) : FragmentSwitcher(confSession, containerLayout, fragmentManager, fragmentTag) {

    private val presenterTag = "ControlPresenter"

    override fun getLogTag(): String {
        return presenterTag
    }

    override fun createFragment(): Fragment? {
        return getMainFragment().getControlFragment()
    }

    override fun isShowByDefault(): Boolean {
        return confSession.state != IConfSession.ConfState.Calling && confSession.state != IConfSession.ConfState.Running
    }
}
