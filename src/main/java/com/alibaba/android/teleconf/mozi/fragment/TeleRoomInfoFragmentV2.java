/*
 * Shows one room as a name, limit text, switch hint and upgrade button. The current room lives in
 * the room field, and only updateRoomView writes it. That method hides the whole view for null and
 * reports each non-null room to a parent RoomSelectListener. With no initial room, the fragment
 * queries the room book and shows the first room. When there are several, the whole view becomes a
 * tap target that opens a picker, and the picked room becomes current. Upgrade opens the current
 * room and finishes the activity.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.CollectionUtils4;
import taurus.Callback3;
import taurus.ResultCallback;
import taurus.CallResult;
import taurus.ConfRoomHelper;
import taurus.ConfRoomPickerDialog;

public class TeleRoomInfoFragmentV2 extends TeleRoomInfoBaseFragment {
    private static final String TAG = "TeleRoomInfoFragmentV2";

    private TextView roomNameView;
    private TextView roomDescView;
    private View switchView;
    private View upgradeView;

    private ConfRoomObject room;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomNameView = (TextView) view.findViewById(AppResources4.ViewIds.room_name);
        roomDescView = (TextView) view.findViewById(AppResources4.ViewIds.room_desc);
        switchView = view.findViewById(AppResources4.ViewIds.room_switch);
        upgradeView = view.findViewById(AppResources4.ViewIds.room_upgrade);
        upgradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterCurrentRoom();
            }
        });

        // This local shadows the field; the field is assigned only inside updateRoomView, which
        // loadRoom calls.
        ConfRoomObject room = getInitialRoom();
        loadRoom(room);
    }

    private void enterCurrentRoom() {
        // Does nothing until a room has been shown.
        if (getActivity() != null && room != null) {
            ConfRoomHelper.openRoom(getActivity(), room);
            getActivity().finish();
        }
    }

    private void loadRoom(ConfRoomObject room) {
        // Runs before the query, so with no initial room the view stays hidden until rooms arrive.
        updateRoomView(room);
        if (room != null) {
            return;
        }
        ConfRoomHelper.queryRoomBookList(new ResultCallback<List<ConfRoomObject>>() {
            @Override
            public void onSuccess(final List<ConfRoomObject> rooms) {
                if (ActivityUtils.isFragmentAlive(TeleRoomInfoFragmentV2.this)) {
                    // An empty or null result leaves the view hidden.
                    if (!CollectionUtils4.isEmpty(rooms)) {
                        showRooms(rooms);
                    }
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                DDLog.logError(TAG, "get room model list failed " + CallResult.toText(callResult));
            }
        });
    }

    private void showRooms(final List<ConfRoomObject> rooms) {
        if (CollectionUtils4.isEmpty(rooms)) {
            return;
        }
        updateRoomView(rooms.get(0));
        // For example, 3 rooms make the switch hint visible and the root view open the picker on
        // tap, while 1 room hides the hint.
        if (rooms.size() > 1) {
            switchView.setVisibility(View.VISIBLE);
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomPicker(rooms);
                }
            });
        } else {
            switchView.setVisibility(View.GONE);
        }
    }

    private void showRoomPicker(List<ConfRoomObject> rooms) {
        // The picker reports its choice back through updateRoomView, which also notifies the
        // parent.
        ConfRoomPickerDialog.show(getActivity(), getChildFragmentManager(), rooms, new ConfRoomPickerDialog.RoomPickListener() {
            @Override
            public void onRoomPicked(ConfRoomObject confRoomObject) {
                updateRoomView(confRoomObject);
            }
        });
    }

    private void updateRoomView(ConfRoomObject room) {
        this.room = room;
        if (room == null) {
            // A null room hides the view, and the parent listener is not called.
            getView().setVisibility(View.GONE);
        } else {
            getView().setVisibility(View.VISIBLE);
            roomNameView.setText(ConfRoomHelper.getRoomDisplayName(room));
            roomDescView.setText(room.limitContent);
            upgradeView.setVisibility(room.canUpgrade ? View.VISIBLE : View.GONE);
            // Because room was just assigned, getCurrentRoom here returns the room being
            // displayed.
            if (getParentFragment() instanceof RoomSelectListener) {
                ((RoomSelectListener)getParentFragment()).onRoomSelected(getCurrentRoom());
            }
        }
    }

    @Override
    public ConfRoomObject getCurrentRoom() {
        return room;
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_room_list_v2;
    }
}
