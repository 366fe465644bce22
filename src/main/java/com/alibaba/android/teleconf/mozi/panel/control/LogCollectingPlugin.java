/*
 * Fragment plugin that shows a recording banner while the conference's MCSViewState reports
 * recording, and drives audio and video collection through the session's ConfToggleService.
 * onActivityCreated captures the current session and subscribes to state changes. onStateChange
 * then calls updateRecordingState, which shows the banner, animates the icon and starts
 * collecting, or hides the banner. Tapping the banner opens a confirm dialog whose buttons call
 * stopCollecting. onDestroy stops any collection still active and unsubscribes. Without a session,
 * start and stop do nothing.
 */
package com.alibaba.android.teleconf.mozi.panel.control;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.manager.MCSViewState;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.io.IOException;

import taurus.ActivityUtils;
import pl.droidsonroids.gif.GifDrawable;
import taurus.AppResources4;
import taurus.ConfEngine;
import taurus.ConfToast;
import taurus.ConfToggleService;
import taurus.CustomHeaderDialogFragment;

@RegisterPlugin(value = "and_tele_log_collecting", cacheType = PluginCacheType.NO_CACHE)
public class LogCollectingPlugin extends DingtalkBaseFragment implements MCSViewState.StateListener {

    /**
     * True from startCollecting until stopCollecting, so onDestroy knows whether collection must
     * still be stopped.
     */
    private boolean collecting;
    /**
     * Last state passed to updateRecordingState, kept so onResume can re-apply it after onPause
     * stopped the animation.
     */
    private boolean recording;
    private TextView logTextView;
    private View rootView;
    private ImageView collectingIcon;
    /**
     * Created lazily the first time recording turns on; it stays null if loading the resource
     * threw.
     */
    private GifDrawable recordingDrawable;
    /**
     * Null when no conference was active in onActivityCreated, which turns startCollecting,
     * stopCollecting and the unsubscribe into no-ops.
     */
    private IConfSession session;

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.tele_layout_collecting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        collectingIcon = view.findViewById(AppResources4.ViewIds.iv_conf_collecting);
        logTextView = view.findViewById(AppResources4.ViewIds.tv_collecting_log);
        // A tap anywhere on the banner asks the user to confirm stopping.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopConfirmDialog(getActivity());
            }
        });
        // 文字后面加 icon
        Drawable drawable = ContextCompat.getDrawable(getContext(), AppResources4.DrawableIds.ic_collect_log_video);
        // setCompoundDrawables draws a drawable with exactly the bounds it already has, so they
        // are set first, to a 15dp square placed after the text.
        int dpToPx = ActivityUtils.dpToPx(getContext(), 15.0F);
        drawable.setBounds(0, 0, dpToPx, dpToPx);
        logTextView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The session is read once here and reused by every later call.
        session = ConfEngine.getInstance().getCurrentSession();
        if (session == null) {
            return;
        }
        MCSViewState mcsViewState = MCSViewState.getInstance(session);
        if (mcsViewState != null) {
            mcsViewState.addStateListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the banner was recording, this restarts the animation and also calls
        // startCollecting again.
        updateRecordingState(recording);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recordingDrawable != null) {
            recordingDrawable.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving while collecting stops it without the cancel flag, the same way the confirm
        // button does.
        if (collecting) {
            stopCollecting(false);
        }
        if (session == null) {
            return;
        }
        // Removes the listener added in onActivityCreated, so the destroyed fragment no longer
        // receives state changes.
        MCSViewState mcsViewState = MCSViewState.getInstance(session);
        if (mcsViewState != null) {
            mcsViewState.removeStateListener(this);
        }
    }

    /**
     * Single place where the recording flag turns into UI. True shows the banner, animates the
     * icon and starts collecting; false stops the animation and hides the banner, but does not
     * stop collecting.
     */
    void updateRecordingState(boolean recording) {
        this.recording = recording;
        if (recording) {
            // If the IOException is swallowed, the drawable stays null and the icon keeps its
            // previous image, yet the banner is still shown and collecting still starts.
            if (recordingDrawable == null) {
                try {
                    recordingDrawable = new GifDrawable(getActivity().getResources(), AppResources4.DrawableIds.conf_recording);
                } catch (IOException ignored) {

                }
            }
            if (recordingDrawable != null) {
                collectingIcon.setImageDrawable(recordingDrawable);
                recordingDrawable.start();
            }
            rootView.setVisibility(View.VISIBLE);
            // 开始录制
            startCollecting();
        } else {
            if (recordingDrawable != null) {
                recordingDrawable.stop();
            }
            rootView.setVisibility(View.GONE);
        }
    }

    private void showStopConfirmDialog(FragmentActivity activity) {
        // The builder is the dialog fragment itself, which is why isShowing can be checked before
        // show to avoid opening a second copy.
        DtAlertDialogFragment.Builder builder = new CustomHeaderDialogFragment(activity, activity.getSupportFragmentManager());
        builder.setTitle(AppResources4.StringIds.dt_conf_collect_info_confirm_stop_title)
            .setMessage(AppResources4.StringIds.dt_conf_collect_info_confirm_stop_msg)
            .setPositiveButton(AppResources4.StringIds.dt_conf_collect_info_confirm_stop_positive, new DialogInterface.OnClickListener() {
                // Confirming stops collection with cancel false and shows a success subtitle
                // through ConfToast.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    stopCollecting(false);
                    ConfToast.getInstance().setSubtitle(getString(AppResources4.StringIds.dt_project_space_upload_success));
                }
            })
            .setNegativeButton(AppResources4.StringIds.dt_conf_collect_info_confirm_stop_negative, new DialogInterface.OnClickListener() {
                // The negative button also stops collection, but passes cancel true and shows no
                // subtitle.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    stopCollecting(true);
                }
            }).setCancelable(true);
        if (!builder.isShowing()) {
            builder.show();
        }
    }

    public void startCollecting() {
        if (session == null) {
            return;
        }
        // The flag is set before the service lookup, so it is true even when the session has no
        // ConfToggleService.
        collecting = true;
        ConfToggleService  toggleService = session.getComponent(ConfToggleService.class);
        if (toggleService != null) {
            toggleService.setAudioVideoState(true, false);
        }
    }

    public void stopCollecting(boolean cancel) {
        if (session == null) {
            return;
        }
        // Clears the shared recording state after the toggle call; this plugin listens for changes
        // to that state through onStateChange.
        collecting = false;
        ConfToggleService  toggleService = session.getComponent(ConfToggleService.class);
        if (toggleService != null) {
            toggleService.setAudioVideoState(false, cancel);
        }
        MCSViewState mcsViewState = MCSViewState.getInstance(session);
        if (mcsViewState != null) {
            mcsViewState.setRecording(false);
        }
    }

    @Override
    public void onStateChange(MCSViewState state) {
        // Forwards the shared recording flag as is, so the banner always follows MCSViewState.
        if (state.isRecording()) {
            updateRecordingState(true);
        } else {
            updateRecordingState(false);
        }
    }
}
