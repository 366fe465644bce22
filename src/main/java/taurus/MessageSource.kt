/*
 * Returns Message objects as a non-null list each time it is called.
 */
package taurus

import com.alibaba.wukong.im.Message

/**
 * A message producer that provides a list of message.
 */
interface MessageSource {

    fun getMessages() : List<Message>
}
