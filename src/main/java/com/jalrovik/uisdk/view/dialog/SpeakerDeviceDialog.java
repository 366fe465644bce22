/*
 * Shows a cancelable dialog with three audio output rows, highlights the row matching the device
 * reported by the activity's MenuBarViewModel, and reports a different choice to a registered
 * listener. onAttach stores the host activity, and onCreate then uses it to get the
 * activity-scoped view model. onViewCreated observes the speaker-device LiveData so the highlight
 * follows every change. A tap on the row of the device already in use does nothing; any other tap
 * dismisses the dialog before notifying the listener.
 */
package com.jalrovik.uisdk.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.viewmodel.MenuBarViewModel;

import taurus.ViewClickListener;

public class SpeakerDeviceDialog extends DialogFragment {

    public static final String TAG = "SpeakerDeviceDialog";

    private MenuBarViewModel viewModel;
    /**
     * Receives the chosen mode, using the same 1/2/3 numbering as the click handler. Set it before
     * the dialog is shown.
     */
    private OnSpeakerDeviceSelectListener listener;
    private FragmentActivity activity;

    public void setSpeakerDeviceSelectListener(OnSpeakerDeviceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NORMAL, AppResources.style.XYCallMenuDialogStyle);
        // onAttach always runs before onCreate, so activity is set here. Scoping to the activity
        // means this is the same MenuBarViewModel instance other views in that activity get.
        viewModel = new ViewModelProvider(activity).get(MenuBarViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.xy_meeting_dialog_speaker_device, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView bt_text = view.findViewById(AppResources.id.tv_speaker_device_bt);
        ImageView bt_icon = view.findViewById(AppResources.id.iv_speaker_device_bt);
        TextView ear_text = view.findViewById(AppResources.id.tv_speaker_device_ear);
        ImageView ear_icon = view.findViewById(AppResources.id.iv_speaker_device_ear);
        TextView spk_text = view.findViewById(AppResources.id.tv_speaker_device_speaker);
        ImageView spk_icon = view.findViewById(AppResources.id.iv_speaker_device_speaker);
        // The lambda captures the six views, so each emitted mode restyles this dialog's rows.
        viewModel.speakerDeviceData().observe(this, mode -> updateSpeakerState(bt_text, bt_icon, ear_text, ear_icon, spk_text, spk_icon, mode));
        View bt_layout = view.findViewById(AppResources.id.csl_speaker_device_bt);
        View ear_layout = view.findViewById(AppResources.id.csl_speaker_device_ear);
        View spk_layout = view.findViewById(AppResources.id.csl_speaker_device_spk);
        bt_layout.setOnClickListener(clickListener);
        ear_layout.setOnClickListener(clickListener);
        spk_layout.setOnClickListener(clickListener);
    }

    /**
     * Selects exactly one text and shows exactly one check icon for modes 3, 2 and 1. Any other
     * value, for example 0, clears all three rows.
     */
    private static void updateSpeakerState(TextView bt_text, ImageView bt_icon, TextView ear_text, ImageView ear_icon,
        TextView spk_text, ImageView spk_icon, Integer mode) {
        bt_text.setSelected(3 == mode.intValue());
        bt_icon.setVisibility(3 == mode.intValue() ? View.VISIBLE : View.GONE);
        ear_text.setSelected(2 == mode.intValue());
        ear_icon.setVisibility(2 == mode.intValue() ? View.VISIBLE : View.GONE);
        spk_text.setSelected(1 == mode.intValue());
        spk_icon.setVisibility(1 == mode.intValue() ? View.VISIBLE : View.GONE);
    }

    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int viewId = v.getId();
            // Reads the current device from the view model at click time, not from the last
            // LiveData value the dialog rendered.
            int mode = viewModel.getSpeakerDevice();

            // 3: bluetooth, 2: earpiece, 1: speaker
            if (viewId == AppResources.id.csl_speaker_device_bt && 3 != mode) {
                // Dismiss happens before the callback, so the dialog is already closing when the
                // listener switches devices. For example, tapping the earpiece row while the mode
                // is already 2 matches no branch, and the dialog stays open.
                dismiss();
                if (listener != null) {
                    listener.onSpeakerDeviceSelect(3);
                }
            } else if (viewId == AppResources.id.csl_speaker_device_ear && 2 != mode) {
                dismiss();
                if (listener != null) {
                    listener.onSpeakerDeviceSelect(2);
                }
            } else if (viewId == AppResources.id.csl_speaker_device_spk && 1 != mode) {
                dismiss();
                if (listener != null) {
                    listener.onSpeakerDeviceSelect(1);
                }
            }
        }
    };

    /**
     * Callback implemented by the dialog's owner to apply the selected output mode.
     */
    public interface OnSpeakerDeviceSelectListener {
        public void onSpeakerDeviceSelect(int mode);
    }

}
