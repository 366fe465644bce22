/*
 * Lets the app decide how a conversation is shown in the IM SDK's lists
 * (IMInterface.getConversationDisplayProxy); the base module supplies none.
 */
package com.alibaba.wukong.im;

public interface ConversationDisplayProxy {
}
