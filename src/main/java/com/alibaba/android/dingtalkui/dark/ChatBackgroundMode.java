/*
 * The background of the chat pages in the light theme: the default tinted one or plain white.
 */
package com.alibaba.android.dingtalkui.dark;

public enum ChatBackgroundMode {
    DEFAULT,
    WHITE
}
