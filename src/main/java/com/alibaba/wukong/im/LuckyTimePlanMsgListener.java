/*
 * Listener for lucky-time plan messages that the app hands to the IM SDK
 * (IMInterface.getLuckyTimePlanMsgListenerImpl); the base module supplies none.
 */
package com.alibaba.wukong.im;

public interface LuckyTimePlanMsgListener {
}
