/*
 * The running-conference screen while the device is half folded (MoziVideoConfRunningFragment swaps
 * it in when FoldStatusManager reports folded). The upper half shows the video and the lower half
 * the controls, so it keeps to the speaker (gallery) layout that FoldStatusManager forces on the
 * page layout setting: the pager grid maps to gallery, both for display modes and collaborative
 * modes, the controls cannot be hidden, and the screen orientation is left to the fold posture.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running;

import com.alibaba.android.moziapp.extra.DisplayModeManager;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class TeleVideoConfRunningV3HalfFoldFragment extends TeleVideoConfRunningV3Fragment {

    /** Collaborative mode of the pager grid and of the gallery (see onCollaborativeModeChanged). */
    private static final int COLLABORATIVE_MODE_PAGER = 1;
    private static final int COLLABORATIVE_MODE_GALLERY = 3;

    /**
     * Showing is allowed, hiding never: the lower half of the folded screen holds the controls.
     */
    @Override
    protected boolean canChangeControlVisibility(boolean show) {
        return show;
    }

    /**
     * Folded, the page layout is forced to Speaker, so the screen starts in gallery mode.
     */
    @Override
    protected DisplayModeManager.DisplayMode getInitialDisplayMode(IConfSession session) {
        return DisplayModeManager.DisplayMode.Gallery;
    }

    /**
     * The fold posture decides the orientation; the screen never requests one itself.
     */
    @Override
    protected boolean canSetOrientation() {
        return false;
    }

    @Override
    protected int mapCollaborativeMode(int mode) {
        return mode == COLLABORATIVE_MODE_PAGER ? COLLABORATIVE_MODE_GALLERY : mode;
    }

    @Override
    protected DisplayModeManager.DisplayMode mapDisplayMode(DisplayModeManager.DisplayMode mode) {
        return mode == DisplayModeManager.DisplayMode.Pager ? DisplayModeManager.DisplayMode.Gallery : mode;
    }
}
