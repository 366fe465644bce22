/*
 * Page 0 of the call screen's video pager, the speaker layout: one large cell and the other
 * videos as a row of small cells below it. The large cell shows, in this order, the locked
 * participant, the shared content (kept at the stream's aspect ratio), the chairman, the active
 * speaker, the first remote video, else the local one. Locking keeps the participant now shown
 * large in place whoever speaks, until it is unlocked.
 */
package com.jalrovik.uisdk;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ainemo.sdk.otf.VideoInfo;
import com.jalrovik.uisdk.view.VideoCell;

import java.util.List;

import taurus.DensityUtil3;

public class SpeakerVideoFragment extends VideoFragment {
    private static final float THUMBNAIL_HEIGHT_DP = 90f;

    private FrameLayout mainLayout;
    private VideoCell mainCell;
    private String lockedRemoteId;
    private int lockedParticipantId;

    @Override
    protected void layoutCells() {
        if (cellLayout == null) {
            return;
        }
        cellLayout.removeAllViews();
        cells.clear();
        mainCell = null;
        List<VideoInfo> shown = getShownVideos();
        VideoInfo main = findMainVideo(shown);
        mainLayout = new FrameLayout(getContext());
        cellLayout.addView(mainLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mainLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                v.post(this::fitContent);
            }
        });
        if (main != null) {
            mainCell = newCell(main);
            mainLayout.addView(mainCell, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (shown.size() > 1) {
            LinearLayout group = new LinearLayout(getContext());
            group.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onVideoCellGroupClicked(v);
                }
            });
            cellLayout.addView(group, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil3.dp2px(getContext(), THUMBNAIL_HEIGHT_DP)));
            for (VideoInfo info : shown) {
                if (info != main) {
                    group.addView(newCell(info), new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                }
            }
        }
    }

    private VideoInfo findMainVideo(List<VideoInfo> shown) {
        if (shown.isEmpty()) {
            return null;
        }
        if (lockedRemoteId != null) {
            for (VideoInfo info : shown) {
                if (lockedRemoteId.equals(info.getRemoteID())) {
                    return info;
                }
            }
        }
        String chairmanUri = pager == null ? null : pager.getChairmanUri();
        VideoInfo chairman = null;
        VideoInfo speaker = null;
        VideoInfo remote = null;
        for (VideoInfo info : shown) {
            if (info.isContent()) {
                return info;
            }
            if (chairman == null && chairmanUri != null && chairmanUri.equals(info.getRemoteID())) {
                chairman = info;
            }
            if (speaker == null && info.isActiveSpeaker()) {
                speaker = info;
            }
            if (remote == null && pager != null && info != pager.getDefaultInfo()) {
                remote = info;
            }
        }
        if (chairman != null) {
            return chairman;
        }
        if (speaker != null) {
            return speaker;
        }
        return remote != null ? remote : shown.get(0);
    }

    @Override
    public void refresh() {
        super.refresh();
        fitContent();
    }

    /** Shared content keeps the aspect ratio of its stream inside the large area. */
    private void fitContent() {
        if (mainCell == null || pager == null || !mainCell.getLayoutInfo().isContent()) {
            return;
        }
        int width = mainLayout.getWidth();
        int height = mainLayout.getHeight();
        int contentWidth = pager.getContentWidth();
        int contentHeight = pager.getContentHeight();
        if (width == 0 || height == 0 || contentWidth == 0 || contentHeight == 0) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainCell.getLayoutParams();
        if ((long) width * contentHeight > (long) height * contentWidth) {
            params.height = height;
            params.width = height * contentWidth / contentHeight;
        } else {
            params.width = width;
            params.height = width * contentHeight / contentWidth;
        }
        params.gravity = android.view.Gravity.CENTER;
        mainCell.setLayoutParams(params);
    }

    /** True while a large cell stands over a row of others, the large one not being content. */
    public boolean isSpeakerLayout() {
        return mainCell != null && cells.size() > 1 && !mainCell.getLayoutInfo().isContent();
    }

    public boolean isLocked() {
        return lockedRemoteId != null;
    }

    /** Locks the participant shown large now, or unlocks. */
    public void setLocked(boolean locked) {
        VideoInfo main = mainCell == null ? null : mainCell.getLayoutInfo();
        if (locked && main != null) {
            lockedRemoteId = main.getRemoteID();
            lockedParticipantId = main.getParticipantId();
        } else {
            lockedRemoteId = null;
            lockedParticipantId = 0;
        }
        layoutCells();
        refresh();
    }

    public int getLockedParticipantId() {
        return lockedParticipantId;
    }

    public String getLockedRemoteId() {
        return lockedRemoteId;
    }

    /** True while the shared content is shown large. */
    public boolean isShowingContent() {
        return mainCell != null && mainCell.getLayoutInfo().isContent();
    }

    /** The participant id of the content video among this page's videos, else 0. */
    public int getContentParticipantId() {
        for (VideoInfo info : videoInfos) {
            if (info.isContent()) {
                return info.getParticipantId();
            }
        }
        return 0;
    }
}
