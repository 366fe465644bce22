/*
 * Tablet variant that shows the same record screen as a dimmed, translucent overlay and sizes its
 * content container from the current layout size. It subscribes to layout changes when the content
 * view is set up and unsubscribes on destroy. Each later size change reapplies the container
 * constraints.
 */
package com.alibaba.android.teleconf.activities;

import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.teleconf.layout.LayoutSize;

import taurus.LayoutConfiguration;
import taurus.LayoutController;
import taurus.LayoutControllerStore;
import taurus.ResourceIds;

public class TeleConfRecordDetailV2PadActivity extends TeleConfRecordDetailV2Activity
        implements LayoutController.LayoutChangeListener {
    private LayoutController layoutObserver;

    @Override
    protected void initContentView() {
        // initContentView runs from the parent's onCreate, so the observer exists before any
        // layout callback or onDestroy uses it.
        layoutObserver = LayoutControllerStore.forContext(this);
        layoutObserver.addLayoutChangeListener(this);

        Window window = getWindow();
        // A transparent window background plus the translucent format let the activity beneath
        // show through, dimmed by half through dimAmount 0.5.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // translucent
        params.format = PixelFormat.TRANSLUCENT;
        // set dim amount
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        setContentView(ResourceIds.LayoutIds.activity_teleconf_record_detail_pad);
        // Applied once here, because the listener only fires on later changes.
        applyLayoutSize(layoutObserver.getLayoutSize());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        layoutObserver.removeLayoutChangeListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with the alpha fade-out animation and no enter animation for the screen beneath.
        overridePendingTransition(0, ResourceIds.AnimIds.dialog_alpha_out);
    }

    @Override
    public void onLayoutConfigChanged(LayoutConfiguration oldLayout, LayoutConfiguration newLayout) {
        // Only a change in layout size reapplies the constraints; other configuration changes are
        // ignored.
        if (newLayout.isLayoutSizeChanged(oldLayout)) {
            applyLayoutSize(newLayout.getLayoutSize());
        }
    }

    private void applyLayoutSize(LayoutSize layoutSize) {
        View containerView = findViewById(ResourceIds.ViewIds.content);
        // Nothing happens if the current layout has no content view.
        if (containerView != null) {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) containerView.getLayoutParams();
            // In PadFull the container takes 50% of the parent's width and is anchored only to the
            // right edge, so it fills the right half. Otherwise it spans the full width between
            // both edges.
            if (layoutSize == LayoutSize.PadFull) {
                layoutParams.matchConstraintPercentWidth = 0.5f;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            } else {
                layoutParams.matchConstraintPercentWidth = 1.0f;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            containerView.setLayoutParams(layoutParams);
        }
    }
}
