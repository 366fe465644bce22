/*
 * Row that opens the privilege details page and tells the hosting fragment that the PrivilegeInfo
 * item was chosen. The InitContext passed to inflate is stored so the click handler can reach its
 * fragment manager and fragment.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.panel.settings.ConfSettingsPrivilegeContainerFragment
import com.alibaba.android.teleconf.mozi.setting.SettingItemId

class PrivilegeDetailsItemView : BaseSettingItem(), View.OnClickListener {

    /**
     * Stored before super.inflate. The click listener is only attached after that, so onClick
     * always finds it set.
     */
    private lateinit var initContext: InitContext

    override fun getLayoutId(): Int = AppResources4.LayoutIds.layout_conf_video_setting_item_privilege

    override fun inflate(initContext: InitContext) {
        this.initContext = initContext
        super.inflate(initContext)
        this.rootView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Uses the fragment manager of the stored InitContext.
        ConfSettingsPrivilegeContainerFragment.show(initContext.fragmentManager)
        val f = this.initContext.fragment
        // The host fragment is told only if it implements SettingItemListener.
        if (f is SettingItemListener) {
            f.onSettingItemChanged(SettingItemId.PrivilegeInfo)
        }
    }

    companion object {
        private const val TAG = "PrivilegeDetailsItemView"
    }
}
