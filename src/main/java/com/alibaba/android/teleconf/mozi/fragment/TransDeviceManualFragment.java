/*
 * Manual step of moving a conference to a meeting-room device, opened from the detecting and
 * failure steps' enter-code buttons: the user types the cast code the room's screen shows, and
 * confirming looks that room up and goes on as a detected room does (FocusVideoLauncher.joinRoomByCode).
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.mozisdk.conf.IConfSession;

import taurus.ConfEngine;
import taurus.FocusVideoLauncher;
import taurus.R;

public class TransDeviceManualFragment extends DingtalkBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.teleconf_layout_mozi_trans_device_manual;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText codeEdit = view.findViewById(R.id.dt_conf_trans_device_code_edit);
        view.findViewById(R.id.dt_conf_trans_device_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinRoom(codeEdit.getText().toString().trim());
            }
        });
    }

    /** An empty code, or no meeting left to move, does nothing. */
    private void joinRoom(String code) {
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (TextUtils.isEmpty(code) || session == null || session.getState() == IConfSession.ConfState.Ended) {
            return;
        }
        FocusVideoLauncher.joinRoomByCode(getActivity(), session, code);
    }
}
