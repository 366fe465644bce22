/*
 * Opens the group photo detail screen with an explicit intent built from the given context, and
 * passes no extras.
 */
package taurus

import android.content.Context
import android.content.Intent
import com.alibaba.android.teleconf.mozi.biz.groupphoto.ui.GroupPhotoDetailActivity

class GroupPhotoDetailLauncher {
    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, GroupPhotoDetailActivity::class.java))
        }
    }
}
