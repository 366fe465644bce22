/*
 * One page of a conversation-list query: the conversations loaded so far and whether more may
 * still arrive.
 */
package com.alibaba.wukong.im;

import java.util.List;

public class QueryConversationResObject {
    public List<Conversation> conversations;
    public boolean hasMore;
}
