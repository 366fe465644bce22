/*
 * Full-screen player for one local video (a VideoPreviewSource) with the system playback
 * controls; a long press saves the video to the phone when the page allows it. The page's
 * VideoHandler hears when it was saved.
 */
package com.alibaba.taurus.media.video;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.alibaba.taurus.media.MediaFiles;
import com.alibaba.taurus.media.video.api.VideoHandler;
import com.alibaba.taurus.media.video.preview.VideoPreviewSource;

import taurus.R;

public class VideoFragment extends Fragment {
    private static final String KEY_SOURCE = "source";
    private static final String KEY_ENABLE_SAVE = "enableSaveToPhone";

    private VideoHandler videoHandler;
    private VideoView videoView;

    public static VideoFragment newInstance(VideoPreviewSource source, boolean enableSaveToPhone) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SOURCE, source);
        args.putBoolean(KEY_ENABLE_SAVE, enableSaveToPhone);
        fragment.setArguments(args);
        return fragment;
    }

    public void setVideoHandler(VideoHandler handler) {
        this.videoHandler = handler;
    }

    private VideoPreviewSource getSource() {
        return getArguments() == null ? null : (VideoPreviewSource) getArguments().getSerializable(KEY_SOURCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(inflater.getContext());
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        MediaController controller = new MediaController(inflater.getContext());
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        VideoPreviewSource source = getSource();
        if (source != null && source.url != null) {
            videoView.setVideoPath(source.url);
        }
        if (getArguments() == null || getArguments().getBoolean(KEY_ENABLE_SAVE, true)) {
            videoView.setOnLongClickListener(v -> {
                askSaveToPhone();
                return true;
            });
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    private void askSaveToPhone() {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setItems(new CharSequence[]{getString(R.string.media_save_to_phone)}, (dialog, which) -> saveToPhone())
                .show();
    }

    private void saveToPhone() {
        VideoPreviewSource source = getSource();
        boolean saved = getContext() != null && source != null
                && MediaFiles.saveToPhone(getContext(), source.url, Environment.DIRECTORY_MOVIES) != null;
        if (getContext() != null) {
            Toast.makeText(getContext(), saved ? R.string.media_saved_to_phone : R.string.media_save_failed, Toast.LENGTH_SHORT).show();
        }
        if (saved && videoHandler != null) {
            videoHandler.handlerAfterSaveToPhone(source);
        }
    }
}
