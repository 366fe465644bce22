/*
 * Displays a broadcast message, which may be null when a batch has no match.
 */
package taurus

import com.alibaba.wukong.im.Message

interface BroadcastView {

    fun showMessage(message: Message?)

}
