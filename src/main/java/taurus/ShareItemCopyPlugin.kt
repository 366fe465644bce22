/*
 * Plugin for the V3 share dialog that returns a new copy share item for each call. The return type
 * is nullable, but this implementation always returns an instance.
 */
package taurus

import android.app.Activity
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3
import com.alibaba.android.teleplugin.share.international.function.DtConfShareFunctionCopy
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * Registered with cache type NO_CACHE, unlike the other share item plugins.
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "dtconf_tele_share_item_copy")
open class ShareItemCopyPlugin : ShareDialogProviderV3 {

    override fun createDialog(context: Activity): ShareConfSelectDialogV3.ShareFunction? {
        return DtConfShareFunctionCopy(context)
    }
}
