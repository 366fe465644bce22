/*
 * Creates a new running control fragment on every call and serves as a lazy initializer.
 */
package taurus

import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfRunningControlFragment

internal object RunningControlFragmentFactory : () -> MoziVideoConfRunningControlFragment {

    override fun invoke() = MoziVideoConfRunningControlFragment()
}
