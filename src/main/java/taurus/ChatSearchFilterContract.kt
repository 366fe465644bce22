/*
 * Links the chat search filter presenter, which opens the pickers, with the view that supplies a
 * context and shows the updated filter condition.
 */
package taurus

import android.content.Context

interface ChatSearchFilterContract {
    interface Presenter {
        fun chooseSender(openConversationId: String, choiceCount: Int)
        fun chooseAtUser(openConversationId: String, choiceCount: Int)
        fun chooseStartDate()
    }

    interface View2 {
        val context: Context?
        fun updateCondition(condition: ChatSearchFilterCondition)
    }
}
