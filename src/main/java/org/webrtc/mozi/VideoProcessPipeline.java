/*
 * A texture filter that runs each camera frame through an ordered list of VideoSource effects,
 * handing each enabled effect a FrameConfig with the frame orientation and the camera rotation.
 * The capturer feeds it window rotation, extra device rotation, camera rotation and facing. Every
 * list access is synchronized on mEffects, so effects can be added from another thread while
 * frames are being filtered.
 */
package org.webrtc.mozi;

import android.content.Context;

import java.util.LinkedList;

import owt.base.OwtSessionConfig;

import taurus.VideoSource;

public class VideoProcessPipeline implements SurfaceTextureHelper.TextureFilter {
    private Context context;
    private boolean mFrontFacing = true;
    private int windowRotation = -1;
    private int extraDeviceRotation = 0;
    private int cameraRotation = 0;
    private final LinkedList<VideoSource> mEffects = new LinkedList<>();
    private OwtSessionConfig sessionConfig;

    public VideoProcessPipeline(Context context, OwtSessionConfig sessionConfig) {
        this.context = context;
        this.sessionConfig = sessionConfig;
    }

    /**
     * Reports work only while at least one effect is registered.
     */
    @Override
    public boolean isWorking() {
        boolean result;
        synchronized (mEffects) {
            result = !mEffects.isEmpty();
        }
        return result;
    }

    public void setFrontFacing(boolean frontFacing) {
        this.mFrontFacing = frontFacing;
    }

    @Override
    public void filter(final EglBase eglBase, final SurfaceTextureHelper.TextureInfo textureInfo) {
        synchronized (mEffects) {
            textureInfo.type = VideoFrame.TextureBuffer.Type.OES;
            VideoSource.FrameConfig rotation = new VideoSource.FrameConfig();
            rotation.flipped = mFrontFacing;
            // The width field carries the frame orientation and the height field carries the
            // camera rotation, not pixel sizes. A negative windowRotation falls back to the device
            // orientation.
            rotation.width = getFrameOrientation(
                    windowRotation >= 0 ? windowRotation : CameraSession.getDeviceOrientation(context));
            rotation.height = cameraRotation;
            for (VideoSource effect : mEffects) {
                if (effect.isEnabled()) {
                    effect.setupTexture(rotation, eglBase, textureInfo);
                }
            }
        }
    }


    /**
     * A window rotation of 0 is replaced by extraDeviceRotation. For the back camera the angle is
     * mirrored: 90 gives 270, and 0 gives 360 % 360 = 0. A front camera with 90 keeps 90.
     */
    private int getFrameOrientation(int windowRotation) {
        if (windowRotation == 0) {
            windowRotation = extraDeviceRotation;
        }
        return (!mFrontFacing ? (360 - windowRotation) : windowRotation) % 360;
    }


    @Override
    public void release() {
        synchronized (mEffects) {
            for (VideoSource effect : mEffects) {
                effect.release();
            }
        }
    }

    /**
     * An effect that is already present is ignored, so re-adding it does not change its position.
     */
    public void addEffectAtFirst(VideoSource effect) {
        synchronized (mEffects) {
            if (!mEffects.contains(effect)) {
                mEffects.addFirst(effect);
            }
        }
    }

    public void addEffectAtLast(VideoSource effect) {
        synchronized (mEffects) {
            if (!mEffects.contains(effect)) {
                mEffects.addLast(effect);
            }
        }
    }

    public void setWindowRotation(int rotation) {
        windowRotation = rotation;
    }

    public void setExtraDeviceRotation(int rotation) {
        extraDeviceRotation = rotation;
    }

    public void setCameraRotation(int rotation) {
        cameraRotation = rotation;
    }
}
