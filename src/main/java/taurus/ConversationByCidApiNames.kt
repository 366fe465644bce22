/*
 * Holds the API name that ConversationInfoHandler serves.
 */
package taurus

object ConversationByCidApiNames {
    const val GET_CONVERSATION_BY_CID: String = "dingtalk.im.getConversationByCid"
}
