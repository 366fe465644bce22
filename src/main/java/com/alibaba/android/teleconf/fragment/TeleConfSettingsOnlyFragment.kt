/*
 * A settings-only screen whose single behaviour of its own is to notify the host when the "more"
 * button is tapped.
 */
package com.alibaba.android.teleconf.fragment

import android.os.Bundle
import android.view.View
import taurus.ResourceIds4

class TeleConfSettingsOnlyFragment : TeleConfBaseFragment() {

    override fun getLayoutId(): Int {
        return ResourceIds4.layout.lyt_tele_conf_settings
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        bindMoreButton()
    }

    private fun bindMoreButton() {
        // If mFragmentView is null or has no setting_more view, no listener is attached.
        mFragmentView?.findViewById<View>(ResourceIds4.id.setting_more)?.setOnClickListener { v: View -> onMoreClicked(v) }
    }

    private fun onMoreClicked(v: View) {
        // Every tap, wherever it lands on the button, notifies the host in the same way.
        notifyHost()
    }

    companion object {
        @JvmStatic
        fun newInstance(): TeleConfSettingsOnlyFragment {
            return TeleConfSettingsOnlyFragment()
        }
    }
}
