/*
 * Adds a title extension text view to the chat title. The view is looked up once when views are
 * bound, and the title text, visibility and extension styling are filled in for each bound
 * message.
 */
package taurus

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.wukong.im.Message

class ChatTitleExtensionPlugin : ChattingTitleBase(false) {

    private var mTitleExtensionView: TextView? = null

    override fun bindViews(activity: Activity, rootView: View) {
        super.bindViews(activity, rootView)
        // bindViews must run before bindMessage; otherwise a null view is passed to the binders.
        mTitleExtensionView = rootView.findViewById(R.id.chatting_title_extension)
    }

    override fun bindMessage(activity: Activity, message: Message, position: Int) {
        // The base binding runs first, and then the binder calls reuse its inherited fields.
        super.bindMessage(activity, message, position)
        ChatTitleBinder.bindTitleText(mTitleExtensionView, message)
        ChatTitleBinder.bindVisibility(mExtensionLayout, mExtensionVisible)
        ChatTitleBinder.bindExtension(dataModel, mTitleStyle, mTitleColor, mTitleExtensionView, message)
    }
}
