/*
 * Holds the API name that GetMessageByMidHandler reports from getApiName.
 */
package taurus

object MessageApiNames {

    const val GET_MESSAGE_BY_MID_API = "dingtalk.im.getMessageByMid"
}
