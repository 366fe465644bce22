/*
 * Hosts an inflated camera layout at a fixed size and exposes its CameraView, whose aspect ratio
 * is set once from the width and height given at construction.
 */
package com.alibaba.lightapp.runtime.view.camera;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.view.camera.base.AspectRatio;

import taurus.BackgroundTaskFactory;

public class CameraWrapperView extends FrameLayout {

    private CameraView mCameraView;

    public CameraWrapperView(Context context) {
        // Uses the sizes BackgroundTaskFactory.getWidth and getHeight return for this context.
        this(context, BackgroundTaskFactory.getWidth(context), BackgroundTaskFactory.getHeight(context));
    }

    public CameraWrapperView(Context context, int width, int height) {
        super(context);
        View view = View.inflate(context, R.layout.mini_embed_camera_layout, null);
        mCameraView = (CameraView) view.findViewById(R.id.camera_view);
        // For example, 720 by 1280 passes AspectRatio.of(720, 1280); updateCameraViewSize leaves
        // this ratio unchanged.
        mCameraView.setAspectRatio(AspectRatio.of(width, height));
        addView(view, new FrameLayout.LayoutParams(width, height));
    }

    public void updateCameraViewSize(int width, int height) {
        // Resizes this wrapper, not the inner view, and needs layout params already set, such as
        // after being added to a parent.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public CameraView getCameraView() {
        return mCameraView;
    }
}
