/*
 * One receiver of a sent message with the state of that message on their side.
 */
package com.alibaba.wukong.im;

public interface MessageReceiver {
    User user();

    Message.ReadStatus readStatus();

    Message.ClickStatus clickStatus();
}
