/*
 * The call's settings page, opened from the more menu over the call screen: whether the local
 * video is mirrored (the SDK's local video flip). Closing it, or Back, goes through
 * MeetingViewModel.setSettingsShown(false), on which the call screen removes it.
 */
package com.jalrovik.uisdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ainemo.sdk.otf.NemoSDK;
import com.jalrovik.uisdk.viewmodel.MeetingViewModel;

import taurus.ViewClickListener;

/**
 * 会中设置
 */
public class CallSettingsFragment extends Fragment {

    private MeetingViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so setSettingsShown reaches the call screen that shows this page.
        viewModel =
            new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(MeetingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xy_fragment_call_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_call_settings_close).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                viewModel.setSettingsShown(false);
            }
        });
        CompoundButton mirrorSwitch = view.findViewById(R.id.switch_call_settings_mirror);
        mirrorSwitch.setChecked(NemoSDK.getInstance().isLocalVideoFlipping());
        mirrorSwitch.setOnCheckedChangeListener(
                (button, checked) -> NemoSDK.getInstance().setLocalVideoFlip(checked));
    }
}
