/*
 * A settings row that opens the cloud recording screen. A tap anywhere on the row shows a
 * TeleConfCloudRecordContainerFragment through the item's fragment manager, and does nothing when
 * that manager is null. The row uses its own layout, and onItemEvent recolours its background from
 * summaryRes when the event is a SettingItemResources.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.fragment.TeleConfCloudRecordContainerFragment

class CloudRecordItemView : BaseSettingItem(), ItemEventListener {

    companion object {
        private const val logTag = "CloudRecordItemView"

        private fun onContainerClick(item: CloudRecordItemView, view: View) {
            val manager = item.fragmentManager
            if (manager != null) {
                TeleConfCloudRecordContainerFragment().show(manager, logTag)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_conf_video_conf_cloud_record_setting
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        rootView.setOnClickListener { view: View -> onContainerClick(this, view) }
    }

    /**
     * Events of any other type are ignored and leave the background unchanged.
     */
    override fun onItemEvent(style: ItemEvent) {
        (style as? SettingItemResources)?.let {
            rootView.setBackgroundColor(it.getSummaryRes())
        }
    }
}
