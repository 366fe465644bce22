/*
 * The implementation side of a message's custom (card, file, folder ...) content: the type a
 * message processor casts custom content to. LocalCustomContent, the content the app builds,
 * extends it.
 */
package com.alibaba.wukong.im.adapter.message.content;

import com.alibaba.wukong.im.MessageContent;

public abstract class CustomContentImpl implements MessageContent.CustomMessageContent {
}
