/*
 * Answer of a message-box query (MessageBoxService.queryMessageBox). Nothing in the app reads its
 * content yet.
 */
package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;

public class MessageBoxResp implements Serializable {
}
