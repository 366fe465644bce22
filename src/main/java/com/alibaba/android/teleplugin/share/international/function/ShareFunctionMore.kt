/*
 * Opens the Android system share sheet for a conference. share builds a ShareInfo carrying the
 * share content and a fixed link, then hands it to ShareBridge2 together with a system share unit.
 * When the activity is not valid nothing happens, and unlike the email and calendar entries no
 * error is logged.
 */
package com.alibaba.android.teleplugin.share.international.function

import android.content.Context
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3
import com.alibaba.laiwang.tide.share.business.ShareInfo
import taurus.ActivityUtils
import taurus.ShareBridge2
import taurus.StringResolver

class ShareFunctionMore(activityContext: Context) : ShareConfSelectDialogV3.AbstractShareFunction(activityContext)
{
    /**
     * Fixed link sent with every share from this entry, independent of anything in shareParams.
     */
    private val linkUrl = "www.app-home.example"


    override fun isInstalled(): Boolean {
        return true
    }

    override fun share(shareParams: ShareConfSelectDialog.ShareData)
    {
        // A failed validity check skips sharing silently, with no log and no other feedback.
        if (ActivityUtils.isActivityValid(activity))
        {
            val shareInfo = ShareInfo()
            //分享类型
            shareInfo.shareType = 1
            //分享内容
            shareInfo.content = shareParams.content
            //分享链接
            shareInfo.linkUrl = linkUrl
            //触发ShareBridge进行分享
            ShareBridge2.doShare2(activity, ShareBridge2.createAndroidSystemShareUnit(activity, null), shareInfo)
        }
    }

    override fun getTitle(): String {
        return StringResolver.getString(taurus.AppResources5.AppStringIds.more)
    }

    override fun getIconRes(): Int?
    {
        return null
    }

    override fun getIconFontRes(): Int? {
        return taurus.AppResources5.AppStringIds.icon_more
    }


}
