/*
 * Parameters from which the IM SDK builds a text message sent through IMInterface.sendText; the
 * base module reads none of them.
 */
package com.alibaba.wukong.im.message;

public class MessageBuilderParam {
}
