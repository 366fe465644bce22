/*
 * Holds the session's current display mode (pager, gallery or one-to-one) and tells listeners when
 * it changes. refreshDisplayMode chooses the mode either from an installed DisplayModeResolver or,
 * without one, from the member node count and whether anyone shares a screen in a video
 * conference. setDisplayMode then applies the mode only if it differs. bind creates the listener
 * list, so it must run before listeners are added or removed.
 */
package com.alibaba.android.moziapp.extra;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.DisplayModeResolver;
import taurus.Filter3;
import taurus.MemberNodeManager;
import taurus.SessionExtra;

public class DisplayModeManager extends SessionExtra {

    private static final String LOG_TAG = "DisplayModeManager";

    public static DisplayModeManager getInstance(IConfSession session) {
        return SessionExtra.getExtra(session, DisplayModeManager.class);
    }


    public enum DisplayMode {
        Pager,      // 多画面模式
        Gallery,    // 画廊模式
        OneToOne    // 1对1模式
    }


    // 默认的 DisplayMode
    protected DisplayMode defaultMode = DisplayMode.Pager;

    // 当前的DisplayMode
    protected DisplayMode currentMode;

    // 切换模式的回调
    protected List<DisplayModeListener> listeners;


    /**
     * When set, this resolver fully replaces the built-in rules in refreshDisplayMode.
     */
    private DisplayModeResolver modeProvider;

    @Override
    public void bind(IConfSession session) {
        super.bind(session);
        // A copy-on-write list lets a listener add or remove listeners while setDisplayMode
        // iterates over them.
        listeners = new CopyOnWriteArrayList<>();
    }

    public void setModeProvider(DisplayModeResolver modeProvider) {
        this.modeProvider = modeProvider;
    }


    public void addModeListener(DisplayModeListener modeListener) {
        // Null and duplicate listeners are ignored.
        if (modeListener != null && !listeners.contains(modeListener)) {
            listeners.add(modeListener);
        }
    }

    public void removeModeListener(DisplayModeListener modeListener) {
        if (modeListener == null) {
            return;
        }
        listeners.remove(modeListener);
    }


    public interface DisplayModeListener {
        void onDisplayModeChanged(DisplayMode mode);
    }


    public DisplayMode getDisplayMode() {
        return currentMode;
    }

    public void refreshDisplayMode() {
        refreshDisplayMode(session);
    }


    public void refreshDisplayMode(IConfSession session) {
        if (modeProvider != null) {
            // The resolver gets the current and default modes. A null answer keeps the current
            // mode, and the built-in rules are skipped in either case.
            DisplayMode mode = modeProvider.resolve(currentMode, defaultMode);
            if (mode != null) {
                setDisplayMode(mode);
            }
            return;
        }

        if (session == null) {
            return;
        }

        MemberNodeManager memberNodeManager = MemberNodeManager.getInstance(session);
        // A missing MemberNodeManager counts as zero nodes, which selects OneToOne.
        int nodeCount = memberNodeManager != null ? memberNodeManager.getMemberNodeCount() : 0;
        // Two or fewer nodes always give OneToOne. With three nodes, a current Pager or Gallery
        // stays; coming from OneToOne or null, the mode becomes Gallery if a screen is shared in a
        // video conference, else defaultMode.
        if (nodeCount <= 2) {
            setDisplayMode(DisplayMode.OneToOne);
        } else if (currentMode == DisplayMode.Pager || currentMode == DisplayMode.Gallery) {
            // 保持当前模式
        } else {
            // The check reads the bound session field, not the parameter, and looks for any member
            // whose publish state is ScreenPublished.
            if (this.session != null && this.session.getConfType() == ConfType.VideoConf && this.session.findMember(new Filter3<ConfMember>() {
                @Override
                public boolean filter(ConfMember confMember) {
                    return isScreenPublished(confMember);
                }

                public boolean isScreenPublished(ConfMember confMember) {
                    return confMember != null && confMember.getPublishState() == ConfMember.PublishState.ScreenPublished;
                }
            }) != null) {
                setDisplayMode(DisplayMode.Gallery);
            } else {
                setDisplayMode(defaultMode);
            }
        }
    }


    /**
     * 具体设置
     */
    public void setDisplayMode(DisplayMode mode) {
        // An equal mode returns early, so listeners fire only on a real change.
        if (currentMode == mode) {
            return;
        }

        currentMode = mode;
        DDLog.d(LOG_TAG, "switchDisplayMode " + mode);

        for (DisplayModeListener mlstener : listeners) {
            if (mlstener == null) {
                continue;
            }
            mlstener.onDisplayModeChanged(currentMode);
        }
    }

    public void setDefaultMode(DisplayMode displayMode) {
        // Null keeps the previous default. The current mode is not recomputed here.
        if (displayMode == null) {
            return;
        }
        this.defaultMode = displayMode;
    }

}
