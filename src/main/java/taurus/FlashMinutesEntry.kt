/*
 * Supplies one home-screen entry whose title, icon and background are looked up again on every
 * read. A click records a tracking event, then opens the list screen through
 * FlashMinutesInterface.
 */
package taurus

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View

import com.alibaba.dingtalk.flashminiutesinterface.FlashMinutesInterface

class FlashMinutesEntry: HomeEntry()
{
    override fun getTitle(): String =
        StringResolver.getString(ResourceIds4.StringRes.df_conf_cloud_record)
    override fun getIconRes(): Int =
        ResourceIds4.StringRes.icon_conf_video_fill
    override fun getIcon(): Drawable =
        StringResolver.getDrawable(ResourceIds4.DrawableRes.conf_home_entrance_icon_flash_minutes_v2)
    override fun getBackgroundRes(): Int =
        ResourceIds4.DrawableRes.bg_shape_home_entrance_blue_selector

    /**
     * The tracking call runs first, so the click is recorded even if navigation fails.
     */
    override fun onEntryClick(activity: Activity, v: View) {
        Tracker2.getInstance().ctrlClicked("clickDingTalkFlashMinutes")
        FlashMinutesInterface.getInterfaceImpl().navToFlashMinutesList(activity)
    }
}
