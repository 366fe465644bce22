/*
 * Large-screen dial pad that anchors its popup search results to the input field. It dismisses
 * that popup whenever the layout configuration changes or the view detaches. It registers with the
 * context's LayoutControllerStore only while attached, pairing the add in onAttachedToWindow with
 * the remove in onDetachedFromWindow.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;

import taurus.LayoutConfiguration;
import taurus.LayoutController;
import taurus.LayoutControllerStore;
import taurus.ResourceIds4;

public class TeleConfDialPadLargeScreenLayout extends TeleConfDialPadV2Layout implements LayoutController.LayoutChangeListener {

    private final TeleConfDialPopupSearchListView resultList2;

    public TeleConfDialPadLargeScreenLayout(Context context) {
        this(context, null);
    }

    public TeleConfDialPadLargeScreenLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfDialPadLargeScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The lookup runs after the superclass constructor, so both the result list and the input
        // layout must already be in the hierarchy by then.
        resultList2 = (TeleConfDialPopupSearchListView) findViewById(ResourceIds4.IdRes.conf_dial_result_list);
        resultList2.setAnchorView(findViewById(ResourceIds4.IdRes.conf_dial_input_layout));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LayoutControllerStore.forContext(getContext()).addLayoutChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LayoutControllerStore.forContext(getContext()).removeLayoutChangeListener(this);
        resultList2.dismissPopup();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.LayoutRes.layout_conf_dial_pad_large_screen;
    }

    @Override
    public void onLayoutConfigChanged(LayoutConfiguration oldConfig, LayoutConfiguration newConfig) {
        // Any layout configuration change closes the popup instead of moving it.
        resultList2.dismissPopup();
    }

    @Override
    protected boolean isAddContactHidden() {
        return true;
    }
}
