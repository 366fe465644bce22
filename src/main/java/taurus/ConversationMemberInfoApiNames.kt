/*
 * Holds the API name that ConversationMemberInfoHandler serves.
 */
package taurus

object ConversationMemberInfoApiNames {
    const val GET_MEMBER_INFO: String = "dingtalk.im.getConversationMemberInfo"
}
