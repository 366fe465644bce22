/*
 * Keeps a per-session record of the on-screen video layout and the streams shown in it, and passes
 * changes to registered listeners. Two LayoutProvider sources feed it: a main provider for the
 * regular streams and a focus provider for the highlighted ones. applyLayout, setFocusSubscription
 * and the deprecated switch methods change the stored state and notify listeners with a list built
 * by getDisplaySubscriptions. getLayoutInfo instead reads both providers at call time through
 * getAllSubscriptions. Enabling, either directly or through the tag set, fills an empty
 * subscription list and a missing focus stream from the providers. compatLayout is fixed in onBind
 * and changes how lists are stored and how layouts are mapped.
 */
package com.alibaba.android.moziapp.extra;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.DebugLog;
import taurus.GrayFeatures;
import taurus.LayoutProvider;
import taurus.LayoutResult;
import taurus.SessionExtra;
import taurus.StreamType;

public class DisplayLayoutManager extends SessionExtra {
    public enum Layout {
        FULL_SCREEN,
        P2P,
        GALLERY,
        FOUR_GRID,
        NINE_GRID;
    }

    private static final String LOG_TAG = "DisplayLayoutManager";

    /**
     * Current layout. It is null until a provider sets it, and again after the main provider is
     * cleared; a null layout falls into the last branch of both subscription builders.
     */
    private Layout layout;
    /**
     * Streams last applied. In compat mode this list instance is kept and refilled; otherwise
     * applyLayout swaps in the caller's list object itself.
     */
    private List<StreamType> subscriptions = new ArrayList<>();
    /**
     * Stream for the focus window: it comes first in GALLERY and P2P display lists and stands
     * alone in FULL_SCREEN.
     */
    private StreamType focusSubscription;

    private List<LayoutListener> layoutListeners;
    private LayoutProvider layoutProvider;
    private LayoutProvider focusLayoutProvider;
    private boolean enabled = false;
    /**
     * Tags that keep the manager enabled: the first tag turns it on and the last removal turns it
     * off. Because it is a set, a tag added twice needs only one removal.
     */
    private final Set<String> enableTags = new HashSet<>();
    /**
     * Taken from the session's cloud-record gray feature. It selects copy or adopt in applyLayout,
     * the P2P branch in getAllSubscriptions and the focus layout mapping.
     */
    private boolean compatLayout;

    public static DisplayLayoutManager getInstance(IConfSession session) {
        return SessionExtra.getExtra(session, DisplayLayoutManager.class);
    }

    @Override
    public void onBind(IConfSession session) {
        super.onBind(session);
        compatLayout = GrayFeatures.isCloudRecordEnabled(session);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Same value returns early, so repeated calls neither log nor seed again.
        if (this.enabled == enabled) {
            return;
        }
        DebugLog.logDebug(LOG_TAG, "setEnabled enabled=" + enabled);
        this.enabled = enabled;
        // Disabling leaves the subscriptions and the focus stream as they are; only the switch to
        // enabled seeds them.
        if (!enabled) {
            return;
        }
        // Seed only when nothing was applied yet, so a list set through applyLayout is not
        // overwritten.
        if (subscriptions.isEmpty() && layoutProvider != null) {
            subscriptions.addAll(layoutProvider.getStreams());
        }
        // The focus stream takes the focus provider's first stream; for example, streams [A, B]
        // give focus A, and an empty or null list leaves it unset.
        if (focusSubscription == null && focusLayoutProvider != null) {
            List<StreamType> focusStreams = focusLayoutProvider.getStreams();
            if (focusStreams != null && !focusStreams.isEmpty()) {
                focusSubscription = focusStreams.get(0);
            }
        }
    }

    public void addEnableTag(String tag) {
        if (tag == null) {
            return;
        }
        enableTags.add(tag);
        // The tag only labels the log line; the new state is computed from the whole set.
        updateEnabledStatus(tag);
    }

    public void removeEnableTag(String tag) {
        if (tag == null) {
            return;
        }
        enableTags.remove(tag);
        updateEnabledStatus(tag);
    }

    private void updateEnabledStatus(String tag) {
        // Enabled exactly when at least one tag remains. For example, with tags {x}, removing y
        // keeps it enabled and returns early.
        boolean e = !enableTags.isEmpty();
        if (enabled == e) {
            return;
        }
        DebugLog.logDebug(LOG_TAG, "updateEnabledStatus enabled=" + e + " tag=" + tag);
        // The field is written directly, so a direct setEnabled(false) while tags remain is
        // overruled at the next tag change.
        enabled = e;
        if (!enabled) {
            return;
        }
        if (subscriptions.isEmpty() && layoutProvider != null) {
            subscriptions.addAll(layoutProvider.getStreams());
        }
        if (focusSubscription == null && focusLayoutProvider != null) {
            List<StreamType> focusStreams = focusLayoutProvider.getStreams();
            if (focusStreams != null && !focusStreams.isEmpty()) {
                focusSubscription = focusStreams.get(0);
            }
        }

    }

    /**
     * Unlike what listeners receive, these streams come from the providers at call time and not
     * from the applied subscriptions.
     */
    public LayoutResult getLayoutInfo() {
        return new LayoutResult(layout, getAllSubscriptions());
    }


    /**
     * True only when the main provider currently lists a camera-type stream whose uid equals the
     * member's; other stream types of that member do not count.
     */
    public boolean isMemberSubscribed(ConfMember member) {
        if (member != null && layoutProvider != null) {
            for (StreamType stream : layoutProvider.getStreams()) {
                if (member.getUid().equals(stream.sourceId) && StreamType.TYPE_CAMERA.equals(stream.kind)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface LayoutListener {
        public void onLayoutChanged(Layout layout, List<StreamType> subscriptions);
    }


    public void addLayoutListener(LayoutListener listener) {
        // The list is created on first use, and a listener already present (by equals) is not
        // added again.
        if (layoutListeners == null) {
            layoutListeners = new ArrayList<>();
        }

        if (!layoutListeners.contains(listener)) {
            layoutListeners.add(listener);
        }
    }

    public void removeLayoutListener(LayoutListener listener) {
        if (layoutListeners != null) {
            layoutListeners.remove(listener);
        }
    }

    /**
     * Installing a provider also takes over its layout, or null when cleared; listeners are not
     * notified.
     */
    public void setLayoutProvider(LayoutProvider layoutProvider) {
        DebugLog.logDebug(LOG_TAG, "setLayoutProvider provider=" + layoutProvider);
        this.layoutProvider = layoutProvider;
        if (layoutProvider != null) {
            this.layout = layoutProvider.getLayout();
        } else {
            this.layout = null;
        }
    }


    /**
     * Clears only if the same instance is still installed, so an owner whose provider was already
     * replaced cannot remove the newer one.
     */
    public void clearLayoutProvider(LayoutProvider layoutProvider) {
        if (layoutProvider != this.layoutProvider) {
            return;
        }
        this.layoutProvider = null;
        this.layout = null;
    }

    public void setFocusLayoutProvider(LayoutProvider layoutProvider) {
        DebugLog.logDebug(LOG_TAG, "setFocusLayoutProvider provider=" + layoutProvider);
        this.focusLayoutProvider = layoutProvider;
        if (layoutProvider != null) {
            // Without compat mode the focus provider's layout collapses to two cases: FULL_SCREEN
            // stays, and anything else, P2P for example, becomes GALLERY.
            if (compatLayout) {
                this.layout = layoutProvider.getLayout();
            } else {
                if(layoutProvider.getLayout() == Layout.FULL_SCREEN){
                    this.layout = Layout.FULL_SCREEN;
                }else{
                    this.layout = Layout.GALLERY;
                }
            }
        } else {
            this.layout = null;
        }
    }

    public void applyLayout(Layout layout, List<StreamType> streams) {
        this.layout = layout;
        if (compatLayout) {
            // Compat mode keeps its own list and copies into it, so later changes to the caller's
            // list are not seen; a null or empty list leaves it empty.
            subscriptions.clear();
            if (streams != null && !streams.isEmpty()) {
                subscriptions.addAll(streams);
            }
        } else {
            this.subscriptions = streams != null ? streams : new ArrayList<StreamType>();
        }
        // Listeners get a fresh list built from the new state, not the caller's list.
        notifyListeners(layout, getDisplaySubscriptions());
    }

    public void setFocusSubscription(StreamType streamType) {
        this.focusSubscription = streamType;
        notifyListeners(layout, getDisplaySubscriptions());
    }

    /**
     * 切换为画廊模式
     *
     * @param stream 焦点窗口数据源
     */
    @Deprecated
    public void switchToGallery(StreamType stream) {
        this.focusSubscription = stream;
        this.layout = Layout.GALLERY;
        // Listeners hear of the switch only when regular subscriptions exist; otherwise the change
        // is only recorded.
        if (!subscriptions.isEmpty()) {
            notifyListeners(layout, getDisplaySubscriptions());
        }
    }

    /**
     * 切换为沉浸模式
     *
     * @param newFocusSubscription 焦点窗口数据源
     */
    @Deprecated
    public void switchToFullScreen(StreamType newFocusSubscription) {
        if (newFocusSubscription == null) {
            return;
        }
        this.focusSubscription = newFocusSubscription;
        this.layout = Layout.FULL_SCREEN;

        // This local list shadows the field: the stored subscriptions stay as they were, and
        // listeners see only the new focus stream.
        List<StreamType> subscriptions = new ArrayList<>();
        subscriptions.add(newFocusSubscription);
        notifyFullScreen(subscriptions);
    }

    private void notifyFullScreen(List<StreamType> subscriptions) {
        if (layoutListeners != null) {
            for (LayoutListener listener : layoutListeners) {
                listener.onLayoutChanged(Layout.FULL_SCREEN, subscriptions);
            }
        }
    }

    private void notifyListeners(Layout layout, List<StreamType> subscriptions) {
        if (layoutListeners != null) {
            for (LayoutListener listener : layoutListeners) {
                listener.onLayoutChanged(layout, subscriptions);
            }
        }
    }


    /**
     * 根据当前布局结构框架，确定需要展示画面的视频流
     */
    private List<StreamType> getDisplaySubscriptions() {
        List<StreamType> displayStreams = new ArrayList<>();
        // With focus F and subscriptions [A, B]: GALLERY or P2P gives [F, A, B], FULL_SCREEN gives
        // [F] (the entry is added even when F is null), and any other layout, including null,
        // gives [A, B].
        if (layout == Layout.GALLERY || layout == Layout.P2P) {
            if (focusSubscription != null) {
                displayStreams.add(focusSubscription);
            }
            displayStreams.addAll(subscriptions);
        } else if (layout == Layout.FULL_SCREEN) {
            displayStreams.add(focusSubscription);
        } else {
            displayStreams.addAll(subscriptions);
        }
        return displayStreams;
    }
    /**
     * 根据当前布局结构框架，确定需要展示画面的视频流
     */
    private List<StreamType> getAllSubscriptions() {
        ArrayList<StreamType> streamTypes = new ArrayList<>();
        // P2P joins the gallery branch only in compat mode; otherwise it falls to the last branch
        // and gets only the main provider's streams. Focus streams always come before main ones.
        if (layout == Layout.GALLERY || (compatLayout && layout == Layout.P2P)) {
            addFocusProviderSubscriptions(streamTypes);
            addProviderSubscriptions(streamTypes);
        } else if (layout == Layout.FULL_SCREEN) {
            addFocusProviderSubscriptions(streamTypes);
        } else {
            addProviderSubscriptions(streamTypes);
        }
        return streamTypes;
    }

    private void addProviderSubscriptions(List<StreamType> streamTypes) {
        if (layoutProvider != null && layoutProvider.getStreams() != null) {
            streamTypes.addAll(layoutProvider.getStreams());
        }
    }

    private void addFocusProviderSubscriptions(List<StreamType> streamTypes) {
        if (focusLayoutProvider != null && focusLayoutProvider.getStreams() != null) {
            streamTypes.addAll(focusLayoutProvider.getStreams());
        }
    }
}
