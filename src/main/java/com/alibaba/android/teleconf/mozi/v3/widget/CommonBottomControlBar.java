/*
 * Base horizontal bar for conference control tabs. bindHost stores the host and the engine's
 * current session, applies a centered horizontal layout, and then calls onSessionBound, which
 * subclasses override to build their tabs. The lifecycle and preset hooks do nothing here.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.IConfSession;

import taurus.ConfEngine;
import taurus.Dimens;

public class CommonBottomControlBar extends LinearLayout {
    protected IConfSession session;
    protected BarHost host;

    public CommonBottomControlBar(Context context) {
        this(context, null);
    }

    public CommonBottomControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindHost(BarHost host) {
        this.host = host;
        this.session = ConfEngine.getInstance().getCurrentSession();

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(Dimens.barSidePadding, 0, Dimens.barSidePadding, 0);

        Activity act = host.getActivity();
        // Without an activity or a current session, onSessionBound is skipped and the bar stays
        // empty. Calling bindHost again is the only path here that builds the tabs later.
        if (act != null && session != null) {
            onSessionBound(act, session);
        }
    }

    protected void addTab(BottomControlTab tab, BottomControlTab.TabClickListener listener) {
        if (tab != null) {
            // Width 0 with weight 1 gives every added tab an equal share of the row; null tabs are
            // skipped.
            LayoutParams tabLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            tabLayoutParams.weight = 1;
            addView(tab, tabLayoutParams);
            tab.setListener(listener);
        }
    }

    public void refreshAll() { }

    protected void onSessionBound(Activity activity, IConfSession session) {

    }

    public interface BarHost {
        FragmentManager getFragmentManager();

        Activity getActivity();

        String getPageTag();
    }

    public void applyPreset(ConfPreset preset) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

}
