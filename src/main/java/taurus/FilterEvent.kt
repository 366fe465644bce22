/*
 * What a message-menu filter is updated with: the conversation and the message the menu is for.
 */
package taurus

import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

class FilterEvent(val conversation: Conversation?, val message: Message?)
