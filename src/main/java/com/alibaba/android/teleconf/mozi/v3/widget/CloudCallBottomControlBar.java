/*
 * Lays out a cloud-call control bar in two stacked rows: mic, dial pad and speaker on top, and a
 * hidden spacer, hang-up and a hide tab below. Tapping the dial pad tab hides the top row and
 * reveals the hide tab; tapping the hide tab reverses this. Each switch is written into the
 * session statistics. The extra tabs are built before the parent's onSessionBound so that the
 * overridden addTabs finds them.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.mozisdk.conf.IConfSession;

import taurus.AppResources4;
import taurus.BottomControlTabFactory;
import taurus.Dimens;
import taurus.StringResolver;

public class CloudCallBottomControlBar extends AudioCallBottomControlBar {
    private BottomControlTab inCallTab;
    private BottomControlTab dialPadTab;
    private BottomControlTab spacerTab;

    private CommonBottomControlBar topBar;

    public CloudCallBottomControlBar(Context context) {
        super(context);
    }

    public CloudCallBottomControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindHost(BarHost host) {
        super.bindHost(host);
        // Runs after super.bindHost, which may already have added the tabs. The vertical
        // orientation stacks the two row bars that addTabs adds.
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onSessionBound(Activity activity, IConfSession session) {
        inCallTab = BottomControlTabFactory.createDialpadTab(activity, session);

        dialPadTab = BottomControlTabFactory.createHideTab(activity, session);
        // The hide tab shows only its description, sized to the standard icon size with no top
        // margin. It starts invisible until the dial pad opens.
        dialPadTab.iconView.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams desLp = (ViewGroup.MarginLayoutParams) dialPadTab.descView.getLayoutParams();
        desLp.topMargin = 0;
        int size = StringResolver.getDimenPixelSize(AppResources4.DimenIds.conf_control_icon_size);
        desLp.width = desLp.height = size;
        dialPadTab.setVisibility(View.INVISIBLE);

        // An invisible spacer keeps hang-up in the middle of three equal-weight slots.
        spacerTab = new BottomControlTab(activity);
        spacerTab.setVisibility(View.INVISIBLE);

        // session is already set here, because bindHost assigns it before calling onSessionBound.
        updateDialPadTabEnabled();

        super.onSessionBound(activity, session);
    }

    @Override
    protected void addTabs(BottomControlTab... tabs) {
        topBar = new CommonBottomControlBar(getContext());
        topBar.addTab(micTab, this);
        topBar.addTab(inCallTab, this);
        topBar.addTab(speakerTab, this);

        CommonBottomControlBar bottomBar = new CommonBottomControlBar(getContext());
        bottomBar.addTab(spacerTab, this);
        bottomBar.addTab(hangupTab, this);
        bottomBar.addTab(dialPadTab, this);

        LayoutParams topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(topBar, topLayoutParams);

        LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.topMargin = Dimens.barTopMargin;
        addView(bottomBar, bottomLayoutParams);
    }

    @Override
    public void onTabClick(BottomControlTab tab) {
        super.onTabClick(tab);

        if (tab == inCallTab) {
            setDialPadVisible(true);
        } else if (tab == dialPadTab) {
            setDialPadVisible(false);
        }
    }

    private void setDialPadVisible(boolean showDialPad) {
        // INVISIBLE rather than GONE keeps each row's space, so opening the dial pad does not
        // shift the hang-up button.
        topBar.setVisibility(showDialPad ? View.INVISIBLE : View.VISIBLE);
        dialPadTab.setVisibility(showDialPad ? View.VISIBLE : View.INVISIBLE);
        if (this.session != null) {
            this.session.getStatistics().put("audio_dial_pad_show", String.valueOf(showDialPad));
        }
    }

    // The dial pad can only be opened while the conference is running
    private void updateDialPadTabEnabled() {
        if (this.session == null) {
            return;
        }
        inCallTab.setEnabled(session.getState() == IConfSession.ConfState.Running);
    }
}
