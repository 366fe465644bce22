/*
 * DocFragmentFactory that builds a new TelCollaborativeFragment on every call, so callers never
 * share a fragment instance.
 */
package taurus

import com.alibaba.android.teleconf.mozi.largescreen.AbstractCollaborativeDocFragment
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.TelCollaborativeFragment

class CollaborativeDocFragmentFactory : DocFragmentFactory {

    override fun createFragment(): AbstractCollaborativeDocFragment {
        return TelCollaborativeFragment()
    }
}
