/*
 * Custom sending for a handler: it sends one message to a list of ids, reporting content for each
 * failure and a final all-success flag.
 */
package taurus

import com.alibaba.wukong.im.Message

/**
 * shareHandler自定义发送的接口
 *
 */

interface ShareSender {
    /**
     * 自定义发送的抽象方法
     *
     * @param tids 转发的id列表
     * @param message 消息
     * @param listener 发送结果的回调
     */
    fun send(
        tids: List<String>,
        message: Message,
        listener: SendResultListener
    )

    interface SendResultListener {
        fun onFailure(content: String?)
        fun onFinish(isAllSuccess: Boolean)
    }
}
