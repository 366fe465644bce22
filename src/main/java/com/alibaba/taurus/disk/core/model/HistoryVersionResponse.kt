/*
 * The server's answer to a document history query: the space the document lives in and its
 * history versions, newest first as the server sends them.
 */
package com.alibaba.taurus.disk.core.model

import java.io.Serializable

class HistoryVersionResponse : Serializable {
    var spaceId: String = ""
    var historyVersions: List<HistoryItem> = emptyList()
}
