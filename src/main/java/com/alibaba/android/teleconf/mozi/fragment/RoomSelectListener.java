/*
 * Implemented by a page that hosts a room info fragment: it hears which meeting room is now
 * current.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

public interface RoomSelectListener {

    void onRoomSelected(ConfRoomObject room);
}
