/*
 * Customizes the inherited copy share entry for conference sharing by supplying a
 * conference-specific title string and a link icon, while the copy behavior itself comes from
 * ShareFunctionCopy.
 */
package com.alibaba.android.teleplugin.share.international.function

import android.content.Context
import taurus.AppResources5
import taurus.StringResolver

/**
 * @Description E 会议分享复制会议
 */
class DtConfShareFunctionCopy(activityContext: Context) : ShareFunctionCopy(activityContext)
{
    override fun getTitle(): String
    {
        return StringResolver.getString(AppResources5.AppStringIds.dtconf_share_conf_copy)
    }

    override fun getIconFontRes(): Int? {
        return AppResources5.AppStringIds.icon_link
    }
}
