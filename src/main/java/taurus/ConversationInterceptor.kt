/*
 * Plug-in point (im_session_vo_interceptor_plugin) through which the session list decorates a
 * conversation's display object (avatar, name) before it is shown.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation

interface ConversationInterceptor {
    fun decorateConversation(dtConversation: DingtalkConversation)
}
