/*
 * The base of the fragments that show the meeting room a new conference will use: it holds the
 * initial room given through newInstance (none means the fragment finds one itself) and answers
 * which room is current. newInstance picks the single-room form with a room picker when the
 * configured conference mode entry is on, and the swipeable room cards otherwise.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

public abstract class TeleRoomInfoBaseFragment extends DingtalkBaseFragment {

    private static final String ARG_INITIAL_ROOM = "initial_room";

    public static TeleRoomInfoBaseFragment newInstance(ConfRoomObject initialRoom, boolean configModeEntry) {
        TeleRoomInfoBaseFragment fragment = configModeEntry ? new TeleRoomInfoFragmentV2() : new TeleRoomInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INITIAL_ROOM, initialRoom);
        fragment.setArguments(args);
        return fragment;
    }

    protected ConfRoomObject getInitialRoom() {
        Bundle args = getArguments();
        return args == null ? null : (ConfRoomObject) args.getParcelable(ARG_INITIAL_ROOM);
    }

    public abstract ConfRoomObject getCurrentRoom();

    public ConfRoomObject getRoomObject() {
        return getCurrentRoom();
    }
}
