/*
 * Supplies collaborative document fragments without callers naming the concrete fragment class.
 */
package taurus

import com.alibaba.android.teleconf.mozi.largescreen.AbstractCollaborativeDocFragment

interface DocFragmentFactory {

    fun createFragment(): AbstractCollaborativeDocFragment
}
