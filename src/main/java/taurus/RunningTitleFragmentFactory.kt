/*
 * Creates a new running title fragment on every call and serves as a lazy initializer.
 */
package taurus

import com.alibaba.android.teleconf.mozi.panel.title.MoziVideoConfRunningTitleFragment

internal object RunningTitleFragmentFactory : () -> MoziVideoConfRunningTitleFragment {

    override fun invoke() = MoziVideoConfRunningTitleFragment()
}
