/*
 * The server's answer to /ding/load/unread.json: how many received dings are unread and how many
 * comment notices are unread (the same counts a ding list page carries).
 */
package com.alibaba.taurus.android.ding.model;

import java.io.Serializable;

public class DingListUnReadModel implements Serializable {

    public int unread;
    public int commentsUnread;
}
