/*
 * Shown over the call screen while the host keeps this member in the waiting room: the room's
 * name (argument "reason"), a waiting tip, whether the microphone and camera will be on when the
 * member is let in (arguments "muteAudio" and "muteVideo", true meaning off) and a button that
 * leaves the meeting. The call screen removes it once the call connects.
 */
package com.jalrovik.uisdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ainemo.sdk.otf.NemoSDK;

import taurus.ViewClickListener;

/**
 * 等候室
 */
public class WaitingRoomFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xy_fragment_waiting_room, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView nameText = view.findViewById(R.id.tv_waiting_room_name);
        nameText.setText(args.getString("reason", ""));
        TextView micText = view.findViewById(R.id.tv_waiting_room_mic);
        micText.setText(args.getBoolean("muteAudio", true)
                ? R.string.xy_waiting_room_mic_off : R.string.xy_waiting_room_mic_on);
        TextView cameraText = view.findViewById(R.id.tv_waiting_room_camera);
        cameraText.setText(args.getBoolean("muteVideo", true)
                ? R.string.xy_waiting_room_camera_off : R.string.xy_waiting_room_camera_on);
        // Leaving hangs up, as the call screen's drop button does; the SDK then ends the call.
        view.findViewById(R.id.bt_waiting_room_leave).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                NemoSDK.getInstance().hangup();
            }
        });
    }
}
