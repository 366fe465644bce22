/*
 * Stand-in for the media engine's (WebRTC fork) camera preview hook, which no registry serves:
 * receives each preview frame (retain it to keep it past the call).
 */
package org.webrtc.mozi;

import owt.base.PreviewFrame;

public interface OnCameraPreviewFrameListener {
    void onPreviewFrame(PreviewFrame frame);
}
