/*
 * One page of the call screen's video pager: a grid of VideoCells for the videos the SDK lays out
 * on this page (the local video first on pages 0 and 1), an annotation palette over them and the
 * face views of the participants shown. The page state shared by all pages (local video, mute,
 * landscape, faces, annotation) is read from the VideoPagerAdapter that created the page. While
 * the page is active and not paused, the cells are redrawn every 66 ms. Taps, long presses and
 * page changes go to the Callback, the call activity.
 */
package com.jalrovik.uisdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ainemo.sdk.model.BaseMessage;
import com.ainemo.sdk.model.LineMessage;
import com.ainemo.sdk.otf.VideoInfo;
import com.ainemo.util.JsonUtil;
import com.jalrovik.uisdk.annotation.MarkToolbar;
import com.jalrovik.uisdk.annotation.PaletteView;
import com.jalrovik.uisdk.face.FaceView;
import com.jalrovik.uisdk.view.VideoCell;
import com.jalrovik.uisdk.view.VideoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.jalrovik.uisdk.annotation.AnnotationManager;

public class VideoFragment extends Fragment {

    /**
     * What a page reports to the call screen. The two boolean callbacks return true when the
     * screen consumed the touch; a tap that is not consumed selects the cell. As a markbar listener
     * it also hears the annotation toolbar of the shared content open and close.
     */
    public interface Callback extends MarkToolbar.MarkbarListener {
        boolean onVideoCellLongPress(VideoCell cell);

        boolean onCellTapped(VideoCell cell);

        void onGroupStateChanged(boolean enable);

        Activity getHostActivity();

        void onPageShown(int pageIndex, int count);

        void onCellSelected(VideoCell cell);

        void onScrollEnd(long posX, long posY);

        void onVideoCellGroupClicked(View view);

        void onScreenTapped();

        @Override
        void onMarkbarExpand(MarkToolbar toolbar, boolean enableScanDash);

        void onAnnotationStateChanged(boolean started);
    }

    private static final int REFRESH_DELAY_MS = 66;
    private static final int COLUMNS = 2;
    /** Line message types: 1 draws a line, 2 clears the palette. */
    private static final int MESSAGE_LINE = 1;
    private static final int MESSAGE_CLEAR = 2;

    protected Callback callback;
    protected VideoPagerAdapter pager;
    protected int pageIndex;
    protected final List<VideoInfo> videoInfos = new ArrayList<>();
    protected final List<VideoCell> cells = new ArrayList<>();
    private final List<FaceView> shownFaces = new ArrayList<>();
    protected FrameLayout rootView;
    protected LinearLayout cellLayout;
    private PaletteView paletteView;
    private AnnotationManager annotationManager;
    private boolean audioOnly;
    private boolean active;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            for (VideoCell cell : cells) {
                cell.requestRender();
            }
            startRefresh();
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Called by the adapter that shows this page at pageIndex. */
    public void setPager(VideoPagerAdapter pager, int pageIndex) {
        this.pager = pager;
        this.pageIndex = pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        cellLayout = new LinearLayout(inflater.getContext());
        cellLayout.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(cellLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        paletteView = new PaletteView(inflater.getContext());
        paletteView.setVisibility(View.GONE);
        rootView.addView(paletteView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        annotationManager = new AnnotationManager(paletteView);
        rootView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onScreenTapped();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutCells();
        refresh();
    }

    @Override
    public void onDestroyView() {
        stopRefresh();
        cells.clear();
        rootView = null;
        cellLayout = null;
        paletteView = null;
        annotationManager = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        stopRefresh();
        super.onDestroy();
    }

    /**
     * The videos of this page; a null list keeps the current ones. The cells are built anew
     * whether or not the SDK flagged a layout change.
     */
    public void updateVideos(List<VideoInfo> infos, boolean changed) {
        if (infos == null) {
            return;
        }
        videoInfos.clear();
        videoInfos.addAll(infos);
        relayout();
    }

    /** Builds the cells anew, e.g. when the participant shown large may have changed. */
    public void relayout() {
        layoutCells();
        refresh();
    }

    public List<VideoCell> getCells() {
        return cells;
    }

    /** The videos shown: the local one first on pages 0 and 1, then the SDK's. */
    protected List<VideoInfo> getShownVideos() {
        List<VideoInfo> shown = new ArrayList<>();
        if (pager == null) {
            return shown;
        }
        VideoInfo local = pager.getDefaultInfo();
        if (local != null && pageIndex <= 1) {
            shown.add(local);
        }
        for (VideoInfo info : videoInfos) {
            if (info.getRemoteID() == null || !info.getRemoteID().equals(pager.getLocalRemoteId())) {
                shown.add(info);
            }
        }
        return shown;
    }

    /** Builds one cell per shown video in rows of COLUMNS. */
    protected void layoutCells() {
        if (cellLayout == null) {
            return;
        }
        cellLayout.removeAllViews();
        cells.clear();
        List<VideoInfo> shown = getShownVideos();
        LinearLayout row = null;
        for (int i = 0; i < shown.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                cellLayout.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            VideoCell cell = newCell(shown.get(i));
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** A cell for info, wired to the callback: a tap not consumed by it selects the cell. */
    protected VideoCell newCell(VideoInfo info) {
        VideoCell cell = new VideoCell(getContext());
        cell.setLayoutInfo(info);
        cell.setRectVisible(false);
        cell.setOnClickListener(v -> {
            if (callback != null && !callback.onCellTapped(cell)) {
                callback.onCellSelected(cell);
            }
        });
        cell.setOnLongClickListener(v -> callback != null && callback.onVideoCellLongPress(cell));
        cells.add(cell);
        return cell;
    }

    /** Applies the shared page state to every cell and lays the faces over their cells. */
    public void refresh() {
        if (cellLayout == null || pager == null) {
            return;
        }
        VideoInfo local = pager.getDefaultInfo();
        for (VideoCell cell : cells) {
            VideoInfo info = cell.getLayoutInfo();
            boolean isLocal = local != null && info == local;
            cell.setLayoutInfo(info);
            cell.setLargeScreen(pager.isLandscape());
            cell.setAudioOnly(audioOnly || info.isAudioOnly() || (isLocal ? pager.isVideoMuted() : info.isVideoMute()));
            cell.setMuteAudio(isLocal && pager.isMicMuted());
            cell.setRectVisible(info.getRemoteID() != null && info.getRemoteID().equals(pager.getChairmanUri()));
        }
        showFaces(pager.getFaces());
        if (paletteView != null) {
            paletteView.setVisibility(pager.isAnnotationVisible() || pager.isAnnotationSending() ? View.VISIBLE : View.GONE);
            paletteView.setEnableDraw(pager.isAnnotationVisible());
        }
    }

    /**
     * On the page shown, each face goes over the cell of its participant; remote faces only while
     * they are enabled.
     */
    private void showFaces(List<FaceView> faces) {
        for (FaceView face : shownFaces) {
            if (cells.contains(face.getParent())) {
                ((ViewGroup) face.getParent()).removeView(face);
            }
        }
        shownFaces.clear();
        if (pageIndex != pager.getCurrentIndex()) {
            return;
        }
        VideoInfo local = pager.getDefaultInfo();
        for (FaceView face : faces) {
            if (face.getParent() instanceof ViewGroup) {
                ((ViewGroup) face.getParent()).removeView(face);
            }
            boolean isLocal = local != null && face.getParticipantId() == local.getParticipantId();
            if (!isLocal && !pager.isRemoteFaceEnabled()) {
                continue;
            }
            for (VideoCell cell : cells) {
                if (cell.getLayoutInfo().getParticipantId() == face.getParticipantId()) {
                    face.setContentSize(cell.getWidth(), cell.getHeight());
                    face.setMeasuredSize(cell.getWidth(), cell.getHeight());
                    cell.addView(face, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    shownFaces.add(face);
                    break;
                }
            }
        }
    }

    /** Makes this the page shown: rendering starts and the callback hears of it. */
    public void activate() {
        active = true;
        startRefresh();
        if (callback != null) {
            callback.onPageShown(pageIndex, cells.size());
        }
    }

    /** Another page is shown: rendering stops. */
    public void deactivate() {
        active = false;
        stopRefresh();
    }

    public void pause() {
        stopRefresh();
    }

    public void resume() {
        startRefresh();
    }

    /** audioOnly: the call has no video, so every cell shows names only; videoMuted is the local camera. */
    public void setMuted(boolean audioOnly, boolean videoMuted) {
        this.audioOnly = audioOnly;
        refresh();
    }

    /** The annotation toolbar was opened or closed; landscape stays locked while annotating. */
    public void onAnnotationVisibilityChanged(boolean visible) {
        refresh();
        if (callback != null) {
            callback.onAnnotationStateChanged(visible);
        }
        if (!visible && paletteView != null) {
            paletteView.clear();
        }
    }

    /** One annotation message of the far end: a line is drawn, a clear message empties the palette. */
    public void showWhiteboardMessage(String message) {
        if (paletteView == null || message == null) {
            return;
        }
        BaseMessage base = JsonUtil.toObject(message, BaseMessage.class);
        if (base.getType() == MESSAGE_LINE) {
            annotationManager.addLine(JsonUtil.toObject(message, LineMessage.class));
        } else if (base.getType() == MESSAGE_CLEAR) {
            paletteView.clear();
        }
    }

    private void startRefresh() {
        if (rootView == null || !active || (pager != null && pager.isPaused())) {
            return;
        }
        rootView.removeCallbacks(refreshRunnable);
        rootView.postDelayed(refreshRunnable, REFRESH_DELAY_MS);
    }

    private void stopRefresh() {
        if (rootView != null) {
            rootView.removeCallbacks(refreshRunnable);
        }
    }
}
