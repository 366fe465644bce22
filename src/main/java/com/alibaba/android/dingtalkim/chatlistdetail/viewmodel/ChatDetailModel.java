/*
 * The model of one message as an item of the chat detail list; a message processor gives one per
 * message type it can show.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.viewmodel;

public class ChatDetailModel {
}
