/*
 * Waiting-room page of a join: shown while the meeting keeps the user in its waiting room. Its
 * presenter creates the blank pre-conference session, joins the waiting room and listens for the
 * host's answer; this page shows the meeting title and a wait hint, lets the user leave, and hands
 * over to the running page once the host lets the user in.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.wait;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.JoinConfRequest;

import taurus.ActivityUtils;
import taurus.ConfPageEvents;
import taurus.R;
import taurus.TeleVideoConfWaitingPresenter;

public class TeleVideoConfWaitingFragment extends DingtalkBaseFragment {

    private static final String JOIN_REQUEST_ARG_KEY = "k_join_conf_request";

    private TeleVideoConfWaitingPresenter presenter;

    private TextView titleView;

    public static TeleVideoConfWaitingFragment newInstance(JoinConfRequest joinConfRequest) {
        TeleVideoConfWaitingFragment fragment = new TeleVideoConfWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(JOIN_REQUEST_ARG_KEY, joinConfRequest);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tele_video_conf_waiting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JoinConfRequest request = getArguments() == null ? null : (JoinConfRequest) getArguments().getParcelable(JOIN_REQUEST_ARG_KEY);
        if (request == null) {
            exitActivity();
            return;
        }
        titleView = view.findViewById(R.id.conf_waiting_title);
        titleView.setText(request.getConfTitle() == null ? getString(R.string.dt_conf_waiting_room) : request.getConfTitle());
        view.findViewById(R.id.conf_waiting_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.leaveWaitingRoom();
                presenter.closeView();
            }
        });
        presenter = new TeleVideoConfWaitingPresenter(this, request);
        presenter.registerPushHandler();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.unregisterPushHandler();
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * The presenter created (or found) the pre-conference session; its meeting title, once
     * known, replaces the title the join request carried.
     */
    public void onBlankConfCreated(IConfSession session) {
        String title = session == null || session.getConfInfo() == null ? null : session.getConfInfo().getMeetingNo();
        if (titleView != null && title != null && !title.isEmpty()) {
            titleView.setText(title);
        }
    }

    /** Closes the conference page (the host refused, the meeting ended or the user left). */
    public void exitActivity() {
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isActivityValid(activity)) {
            activity.finish();
        }
    }

    /** The host let the user in and the join went through: the page switches to the meeting. */
    public void notifyVideoConfWaiting() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ConfPageEvents) {
            ((ConfPageEvents) activity).showRunningFragment("waiting");
        }
    }
}
