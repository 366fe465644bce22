/*
 * Adds and removes a tiled watermark overlay on an activity or a given view, drawn by
 * NewMarkDrawable sized as a percentage of the screen. Each overlay carries the tag
 * "emm_watermark_layout", which creation checks to avoid stacking a second overlay and cleanup
 * uses to find it. The activity variant places a full-size FrameLayout on top of
 * android.R.id.content. The view variant attaches to a RelativeLayout or FrameLayout root, or
 * otherwise sets the drawable as the root's background.
 */
package com.jaltatix.emm.watermark;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaltatix.emm.watermark.entity.EmmWatermark;
import com.jaltatix.emm.watermark.view.NewMarkDrawable;

public class EmmWatermarkBusiness {

    public void createWatermark(Activity activity, EmmWatermark emmWatermark) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // getiWidth and getiHeight are percentages: a 1080 px wide screen with 30 gives 1080 * 30
        // / 100 = 324 px. Multiplying before the integer division keeps precision.
        int mWidth = screenWidth * emmWatermark.getiWidth() / 100;
        int mHight = screenHeight * emmWatermark.getiHeight() / 100;
        ViewGroup rootLayout = activity.findViewById(android.R.id.content);
        // An overlay already present makes this call a no-op, so repeated calls during an
        // activity's life add only one layer.
        View watermarkView = rootLayout.findViewWithTag("emm_watermark_layout");
        if (watermarkView != null) {
            Log.e("EmmWatermark", "watermark is created");
            return;
        }
        NewMarkDrawable drawable = new NewMarkDrawable(activity, emmWatermark, mWidth, mHight);
        FrameLayout watermarkLayout = new FrameLayout(activity);
        watermarkLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        watermarkLayout.setBackground(drawable);
        // Padding is in pixels; from the default zero padding, the top becomes -30.
        watermarkLayout.setPadding(watermarkLayout.getPaddingLeft(), watermarkLayout.getPaddingTop() - 30, watermarkLayout.getPaddingRight(), watermarkLayout.getPaddingBottom());
        watermarkLayout.setTag("emm_watermark_layout");
        // Added as the last child, so it draws above the existing content children.
        rootLayout.addView(watermarkLayout);
    }

    public void createWatermark(Activity activity, View rootView, EmmWatermark emmWatermark) {
        RelativeLayout watermarkLayout;
        // Searches rootView and its descendants, so an overlay nested inside the RelativeLayout
        // added below is also detected.
        if (rootView.findViewWithTag("emm_watermark_layout") != null) {
            Log.e("EmmWatermark", "view watermark is created");
            return;
        }
        if (rootView instanceof RelativeLayout) {
            watermarkLayout = (RelativeLayout) rootView;
        } else if (rootView instanceof FrameLayout) {
            // A FrameLayout root gets an untagged RelativeLayout child that holds the overlay; the
            // tagged view therefore ends up one level below rootView.
            watermarkLayout = new RelativeLayout(activity);

            watermarkLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((FrameLayout) rootView).addView(watermarkLayout);
        } else {
            // Other root types get the drawable as their own background, replacing any existing
            // one. No tagged view is attached, so a later call repeats this and cleanWaterView
            // finds nothing to remove.
            Log.e("EmmWatermark", "create watermark rootLayout no RelativeLayout or FrameLayout");
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            int mWidth = screenWidth * emmWatermark.getiWidth() / 100;
            int mHight = screenHeight * emmWatermark.getiHeight() / 100;
            NewMarkDrawable drawable = new NewMarkDrawable(activity, emmWatermark, mWidth, mHight);

            FrameLayout watermarkLayout2 = new FrameLayout(activity);
            watermarkLayout2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            watermarkLayout2.setBackground(drawable);
            watermarkLayout2.setTag("emm_watermark_layout");
            rootView.setBackground(drawable);
            return;
        }
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int mWidth = screenWidth * emmWatermark.getiWidth() / 100;
        int mHight = screenHeight * emmWatermark.getiHeight() / 100;
        NewMarkDrawable drawable = new NewMarkDrawable(activity, emmWatermark, mWidth, mHight);

        FrameLayout watermarkLayout2 = new FrameLayout(activity);
        watermarkLayout2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        watermarkLayout2.setBackground(drawable);
        watermarkLayout2.setTag("emm_watermark_layout");
        watermarkLayout.addView(watermarkLayout2);
    }

    /**
     * Removal goes through the overlay's own parent, so it also reaches an overlay nested below
     * rootView, as in the FrameLayout case. Any exception during removal is caught and printed.
     */
    public void cleanWaterView(Activity activity, View rootView) {
        try {
            View watermarkView = rootView.findViewWithTag("emm_watermark_layout");
            if (watermarkView != null) {
                ((ViewGroup) watermarkView.getParent()).removeView(watermarkView);
            } else {
                Log.e("watermark", "watermarkView is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes through the overlay's actual parent, so it works at any depth under
     * android.R.id.content.
     */
    public void cleanWaterView(Activity activity) {
        try {
            ViewGroup rootLayout = activity.findViewById(android.R.id.content);
            View watermarkView = rootLayout.findViewWithTag("emm_watermark_layout");
            if (watermarkView != null) {
                ViewGroup parent = (ViewGroup) watermarkView.getParent();
                if (parent != null) {
                    parent.removeView(watermarkView);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
