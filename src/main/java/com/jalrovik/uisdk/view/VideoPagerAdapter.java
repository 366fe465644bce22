/*
 * The pages of the call screen's video pager: page 0 is the speaker layout (SpeakerVideoFragment)
 * and one gallery page (VideoFragment) follows for every GALLERY_PAGE_SIZE members once the
 * meeting has more than one. It also holds the state all pages share and show: the local video,
 * mic and camera mute, landscape, the chairman, the faces, annotation, the content stream's size
 * and whether rendering is paused; every change is applied to the pages at once.
 */
package com.jalrovik.uisdk.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ainemo.sdk.otf.Roster;
import com.ainemo.sdk.otf.RosterWrapper;
import com.ainemo.sdk.otf.VideoInfo;
import com.jalrovik.uisdk.SpeakerVideoFragment;
import com.jalrovik.uisdk.VideoFragment;
import com.jalrovik.uisdk.face.FaceView;
import com.jalrovik.uisdk.share.ShareState;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private static final int GALLERY_PAGE_SIZE = 4;

    /** Every page made so far; only the first pageCount are shown. */
    private final List<VideoFragment> fragments = new ArrayList<>();
    private int pageCount = 1;
    private int currentIndex;
    private VideoFragment.Callback callback;
    private VideoInfo localVideo;
    private String localRemoteId;
    private boolean videoMuted;
    private boolean micMuted;
    private boolean landscape;
    private boolean annotationVisible;
    private boolean annotationSending;
    private boolean remoteFaceEnabled;
    private boolean paused;
    private String chairmanUri;
    private List<FaceView> faces = new ArrayList<>();
    private int contentWidth;
    private int contentHeight;

    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
        addPage(new SpeakerVideoFragment());
    }

    private void addPage(VideoFragment fragment) {
        fragment.setPager(this, fragments.size());
        fragment.setCallback(callback);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /** Pages past the member count are dropped from the pager; they come back when members join. */
    @Override
    public int getItemPosition(Object object) {
        return fragments.indexOf(object) < pageCount ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public void setCallback(VideoFragment.Callback callback) {
        this.callback = callback;
        for (VideoFragment fragment : fragments) {
            fragment.setCallback(callback);
        }
    }

    public List<VideoFragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    public VideoFragment getFragment(int index) {
        return fragments.get(index);
    }

    private SpeakerVideoFragment getSpeakerFragment() {
        return (SpeakerVideoFragment) fragments.get(0);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The page now shown; the others stop rendering. */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        for (VideoFragment fragment : fragments) {
            if (fragment != fragments.get(index)) {
                fragment.deactivate();
            }
        }
    }

    /** One speaker page, plus a gallery page per GALLERY_PAGE_SIZE members when there is more than one. */
    public void setMemberCount(int count) {
        int galleryPages = count > 1 ? (count + GALLERY_PAGE_SIZE - 1) / GALLERY_PAGE_SIZE : 0;
        pageCount = 1 + galleryPages;
        while (fragments.size() < pageCount) {
            addPage(new VideoFragment());
        }
        if (currentIndex >= pageCount) {
            currentIndex = 0;
        }
        notifyDataSetChanged();
    }

    /** Gives videos with no name the name of their device in the roster. */
    public void setRosters(RosterWrapper rosterWrapper) {
        if (rosterWrapper == null) {
            return;
        }
        for (VideoFragment fragment : fragments) {
            for (VideoCell cell : fragment.getCells()) {
                VideoInfo info = cell.getLayoutInfo();
                if (info.getRemoteName() != null && !info.getRemoteName().isEmpty() || info.getRemoteID() == null) {
                    continue;
                }
                for (Roster roster : rosterWrapper.getRosters()) {
                    if (info.getRemoteID().startsWith(roster.getDeviceId() + "@")) {
                        info.setRemoteName(roster.getDeviceName());
                    }
                }
            }
        }
        refreshAll();
    }

    public void setLocalVideo(VideoInfo localVideo) {
        this.localVideo = localVideo;
        refreshAll();
    }

    public void setLocalRemoteId(String localRemoteId) {
        this.localRemoteId = localRemoteId;
    }

    /** The local video's remote id; the SDK's lists may hold it again. */
    public String getLocalRemoteId() {
        return localRemoteId;
    }

    /** The local video, shown when no other video is chosen. */
    public VideoInfo getDefaultInfo() {
        return localVideo;
    }

    /** The host renamed this user. */
    public void setReName(String reName) {
        if (localVideo != null) {
            localVideo.setRemoteName(reName);
        }
        refreshAll();
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
        refreshAll();
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
        refreshAll();
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        refreshAll();
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setChairman(String chairmanUri, boolean chairmanMode) {
        this.chairmanUri = chairmanMode ? chairmanUri : null;
        getSpeakerFragment().relayout();
        refreshAll();
    }

    public String getChairmanUri() {
        return chairmanUri;
    }

    public void setRemoteFaceEnabled(boolean remoteFaceEnabled) {
        this.remoteFaceEnabled = remoteFaceEnabled;
    }

    public boolean isRemoteFaceEnabled() {
        return remoteFaceEnabled;
    }

    public void setFaces(List<FaceView> faces) {
        this.faces = faces == null ? new ArrayList<>() : faces;
        getFragment(currentIndex).refresh();
    }

    public List<FaceView> getFaces() {
        return faces;
    }

    /** Shows or hides the annotation palette over the pages. */
    public void setAnnotationVisible(boolean visible) {
        annotationVisible = visible;
        if (!visible) {
            annotationSending = false;
        }
        for (VideoFragment fragment : fragments) {
            fragment.onAnnotationVisibilityChanged(visible);
        }
    }

    public boolean isAnnotationVisible() {
        return annotationVisible;
    }

    /** This side sends annotations: the palette shows over the pages. */
    public void onAnnotationSending() {
        annotationSending = true;
        refreshAll();
    }

    public boolean isAnnotationSending() {
        return annotationSending;
    }

    /** A far end's annotation message, drawn over the speaker page where the content is shown. */
    public void showWhiteboardMessage(String message, ShareState shareState) {
        getSpeakerFragment().showWhiteboardMessage(message);
    }

    public void showWhiteboardMessages(ArrayList<String> messages, ShareState shareState) {
        for (String message : messages) {
            showWhiteboardMessage(message, shareState);
        }
    }

    public int getContentParticipantId() {
        return getSpeakerFragment().getContentParticipantId();
    }

    public boolean hasContent() {
        return getContentParticipantId() > 0;
    }

    /** True while page 0 is shown with the shared content large. */
    public boolean isShowingContent() {
        return currentIndex == 0 && getSpeakerFragment().isShowingContent();
    }

    public void updateContentSize(int width, int height, int originalWidth, int originalHeight) {
        contentWidth = width > 0 ? width : originalWidth;
        contentHeight = height > 0 ? height : originalHeight;
        getSpeakerFragment().refresh();
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /** The participant locked large on page index, else 0. */
    public int getLockedParticipantId(int index) {
        return index == 0 ? getSpeakerFragment().getLockedParticipantId() : 0;
    }

    /** The remote id locked large on the page shown, else "". */
    public String getCurrentRemoteId() {
        String remoteId = currentIndex == 0 ? getSpeakerFragment().getLockedRemoteId() : null;
        return remoteId == null ? "" : remoteId;
    }

    public void unlockLayout() {
        getSpeakerFragment().setLocked(false);
    }

    /** Whiteboard sharing stops rendering on every page until resumeAll. */
    public void pauseAll() {
        paused = true;
        for (VideoFragment fragment : fragments) {
            fragment.pause();
        }
    }

    public void resumeAll() {
        paused = false;
        getFragment(currentIndex).resume();
    }

    public boolean isPaused() {
        return paused;
    }

    private void refreshAll() {
        for (VideoFragment fragment : fragments) {
            fragment.refresh();
        }
    }
}
