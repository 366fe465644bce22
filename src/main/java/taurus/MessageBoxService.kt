/*
 * Deprecated message-box contract that queries and deletes messages from ActionInfo2 requests,
 * with results going to a ResultCallback; the note points to MessageBoxManager.
 */
package taurus

import com.alibaba.taurus.avmeeting.api.model.MessageBoxResp

@Deprecated(
    "已弃用，使用MessageBoxManager来管理消息盒子里的消息"
)
public interface MessageBoxService {

    public fun queryMessageBox(actionInfo: ActionInfo2?, listener: ResultCallback<MessageBoxResp?>?): Cancelable?

    public fun deleteMessage(actionInfo: ActionInfo2?, listener: ResultCallback<String?>?)
}
