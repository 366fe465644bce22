/*
 * Lazy initializer that creates a new local focus title fragment on each call.
 */
package taurus

import com.alibaba.android.teleconf.mozi.panel.title.LocalFocusTitleFragment

internal object LocalFocusTitleFactory : () -> LocalFocusTitleFragment {

    override fun invoke() = LocalFocusTitleFragment()
}
