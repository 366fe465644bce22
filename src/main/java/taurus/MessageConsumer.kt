package taurus

import com.alibaba.wukong.im.Message

/**
 * The message consumer is used to process a list of messages.
 */
interface MessageConsumer {

    /** To consume given messageList */
    fun consumeMessages(messageList: List<Message>)

}
