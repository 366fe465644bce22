/*
 * The player engine a video kit is built on: the system MediaPlayer or the Taobao media player.
 */
package com.alibaba.android.dingtalk.videokit.base.model;

public enum DDPlayerType {
    DD_PLAYER_TYPE_SYSTEM,
    DD_PLAYER_TYPE_TAOBAO
}
