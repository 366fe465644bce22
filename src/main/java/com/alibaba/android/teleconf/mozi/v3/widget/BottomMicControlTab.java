/*
 * A mic tab whose icon is a MicIconFontView from its own layout and is bound to the conference
 * session. bindSession marks the tab selected while the session is not paused and redraws it.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.view.MicIconFontView;

import taurus.AppResources4;

public class BottomMicControlTab extends BottomControlTab {
    private MicIconFontView micIcon;
    private IConfSession session;

    public BottomMicControlTab(Context context) {
        this(context, null);
    }

    public BottomMicControlTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This is the same view the base class stores as iconView, cast to MicIconFontView, so the
        // layout from getLayoutId must use that type.
        micIcon = (MicIconFontView) findViewById(AppResources4.ViewIds.control_icon);
        micIcon.setShowSlashSelected(true);
    }

    public void bindSession(IConfSession session) {
        this.session = session;
        micIcon.setConfSession(session);
        setSelected(!session.isPaused());
        refresh();
    }

    public void startIconAnim() {
        micIcon.stopPolling();
    }

    /**
     * Called when the bar resumes or is shown: polls the bound session's mic again, which
     * startIconAnim stopped when the bar paused or was hidden.
     */
    public void stopIconAnim() {
        if (session != null) {
            micIcon.setConfSession(session);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.layout_bottom_mic_control_tab_v2;
    }

}
