/*
 * Supplies, when a message is sent, how the sender's name is put into the message; a null
 * appender sends the message as it is.
 */
package com.alibaba.wukong.im;

public interface SendNameAppender {
}
