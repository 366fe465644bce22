/*
 * How a message is shown as an item of a chat detail or message search list; Text by default.
 */
package com.alibaba.android.dingtalkim.base.msgsearch;

public enum ChatDetailViewType {
    Text
}
