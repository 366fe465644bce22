/*
 * Wraps an AIMUserId and a read flag as a MessageReceiver, building a UserImpl from the numeric
 * uid and fixing the read status once at construction.
 */
package com.alibaba.wukong.im.adapter.message.`object`

import com.alibaba.android.ark.AIMUserId
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageReceiver
import com.alibaba.wukong.im.User
import com.alibaba.wukong.im.adapter.user.UserImpl

class MessageReceiverImpl(aimUserId: AIMUserId, isRead: Boolean) : MessageReceiver {
    private val mUser: UserImpl
    private val mReadStatus: Message.ReadStatus

    override fun clickStatus(): Message.ClickStatus {
        // Fixed at UNDELIVERED whatever the inputs were.
        return Message.ClickStatus.UNDELIVERED
    }

    override fun readStatus(): Message.ReadStatus {
        return mReadStatus
    }

    override fun user(): User {
        return mUser
    }

    init {
        // parseLong throws NumberFormatException when uid is not a decimal long, so construction
        // fails for such ids.
        mUser = UserImpl(java.lang.Long.parseLong(aimUserId.uid))
        mReadStatus = if (isRead) Message.ReadStatus.READ else Message.ReadStatus.UNREAD
    }
}
