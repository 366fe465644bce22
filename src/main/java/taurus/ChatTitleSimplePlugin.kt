/*
 * Behaves exactly like ChattingSimpleBase built with true, since both overrides only call the base
 * implementation.
 */
package taurus

import android.app.Activity
import android.view.View
import com.alibaba.wukong.im.Message

class ChatTitleSimplePlugin : ChattingSimpleBase(true) {

    override fun bindViews(activity: Activity, rootView: View) {
        super.bindViews(activity, rootView)
    }

    override fun bindMessage(activity: Activity, message: Message, position: Int) {
        super.bindMessage(activity, message, position)
    }
}
