/*
 * Holds a per-session set of boolean UI flags for the meeting screen, such as fullscreen,
 * annotation, screen sharing, mute, recording, raised hand, chat and tip. It also notifies two kinds of
 * listeners when a flag changes. Every setter ignores calls that do not change the value. Most
 * flags notify only StateListeners, which receive the whole object. Fullscreen also notifies
 * ViewTypeListeners with the old and new values. Annotation notifies only ViewTypeListeners.
 */
package com.alibaba.android.teleconf.mozi.manager;

import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.LinkedList;
import java.util.List;

import taurus.Logger6;
import taurus.SessionExtra;

public class MCSViewState extends SessionExtra {
    private static final String TAG = "MCSViewState";

    /**
     * One instance is attached to each session through SessionExtra.getExtra, so callers with the
     * same session share the same state and listeners.
     */
    public static MCSViewState getInstance(IConfSession session) {
        return getExtra(session, MCSViewState.class);
    }

    public interface StateListener {
        void onStateChange(MCSViewState mcsViewState);
    }

    public interface ViewTypeListener {
        /**
         * Receives which flag changed together with its previous and new value. For example,
         * turning fullscreen on gives Fullscreen, false, true.
         */
        void onTypeChanged(Type type, boolean oldVal, boolean newVal);
    }

    public enum Type {
        Fullscreen,
        Annotation,
    }

    private final List<StateListener> stateListeners = new LinkedList<>();
    private final List<ViewTypeListener> typeListeners = new LinkedList<>();

    private boolean fullscreen;
    private boolean annotationShowing;
    private boolean screenSharing;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean recording;
    private boolean handRaised;
    private boolean chatOpen;
    private boolean tipShown;

    public void setFullscreen(boolean fullscreen) {
        // The old value is captured before assignment so that type listeners get the real previous
        // value. StateListeners are called before type listeners.
        boolean oldFullscreen = this.fullscreen;
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            changed();
            notifyTypeChanged(Type.Fullscreen, oldFullscreen, fullscreen);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    public void setScreenSharing(boolean screenSharing) {
        if (this.screenSharing != screenSharing) {
            this.screenSharing = screenSharing;

            changed();
        }
    }

    public void setAudioMuted(boolean sync) {
        if (this.audioMuted != sync) {
            this.audioMuted = sync;

            changed();
        }
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setVideoMuted(boolean state) {
        if (this.videoMuted != state) {
            this.videoMuted = state;

            changed();
        }
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setRecording(boolean recording) {
        if (this.recording != recording) {
            this.recording = recording;

            changed();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setHandRaised(boolean handRaised) {
        if (this.handRaised != handRaised) {
            this.handRaised = handRaised;

            changed();
        }
    }

    public boolean isHandRaised() {
        return handRaised;
    }

    public void setChatOpen(boolean chatOpen) {
        if (this.chatOpen != chatOpen) {
            this.chatOpen = chatOpen;

            changed();
        }
    }

    public boolean isChatOpen() { return chatOpen; }

    /** Whether a tip bar is shown above the bottom controls (the chat bar then moves up). */
    public void setTipShown(boolean tipShown) {
        if (this.tipShown != tipShown) {
            this.tipShown = tipShown;

            changed();
        }
    }

    public boolean isTipShown() {
        return tipShown;
    }

    /**
     * The chat bar gives way in fullscreen and while the local screen is shared, so it neither
     * covers the full-screen view nor appears in the shared picture.
     */
    public boolean shouldHideChatBar() {
        return fullscreen || screenSharing;
    }

    /**
     * Unlike the other setters, this one never calls changed(), so StateListeners are not told
     * about annotation changes.
     */
    public void setAnnotationShowing(boolean showing) {
        if (this.annotationShowing != showing) {
            Logger6.log(TAG, "setAnnotationShowing=" + showing);

            boolean oldShowing = this.annotationShowing;
            this.annotationShowing = showing;

            notifyTypeChanged(Type.Annotation, oldShowing, showing);
        }
    }

    public boolean isAnnotationShowing() {
        return annotationShowing;
    }

    /**
     * Calls every StateListener in the order they were added, and each receives this instance so
     * it can read all flags.
     */
    private void changed() {
        for (StateListener listener : stateListeners) {
            if (listener != null) {
                listener.onStateChange(this);
            }
        }
    }

    public void addStateListener(StateListener stateListener) {
        // Null and duplicate registrations are ignored, so a listener is called at most once per
        // change.
        if (stateListener != null && !stateListeners.contains(stateListener)) {
            stateListeners.add(stateListener);
        }
    }

    public void removeStateListener(StateListener stateListener) {
        if (stateListener != null) {
            stateListeners.remove(stateListener);
        }
    }

    public void addTypeListener(ViewTypeListener typeListener) {
        if (typeListener != null && !typeListeners.contains(typeListener)) {
            typeListeners.add(typeListener);
        }
    }

    public void removeTypeListener(ViewTypeListener typeListener) {
        if (typeListener != null) {
            typeListeners.remove(typeListener);
        }
    }

    /**
     * No null check is needed here because addTypeListener never stores null.
     */
    private void notifyTypeChanged(Type type, boolean oldVal, boolean newVal) {
        for (ViewTypeListener listener : typeListeners) {
            listener.onTypeChanged(type, oldVal, newVal);
        }
    }
}
