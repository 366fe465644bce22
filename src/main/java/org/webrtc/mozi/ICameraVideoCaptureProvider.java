/*
 * Contract for a source of camera captures: it lists the available captures, creates a capturer
 * for one of them, reports additions and removals to observers, and can be started, stopped, or
 * asked to drop a capture together with a reason string.
 */
package org.webrtc.mozi;

import android.content.Context;

import java.util.List;

import owt.base.OwtSessionConfig;

import taurus.CaptureInfo;

public interface ICameraVideoCaptureProvider {
    List<CaptureInfo> getAvailableCaptures();
    taurus.CameraCapturer createVideoCapture(CaptureInfo info, Context context, final taurus.CameraCapturer.OutputFormatRequest options,
                                      final CameraVideoCapturer.CameraEventsHandler eventsHandler, OwtSessionConfig config);
    void addObserver(CameraVideoCaptureObserver observer);
    void removeObserver(CameraVideoCaptureObserver observer);
    void startProviding();
    void stopProviding();
    /**
     * A true result tells an aggregating caller that this provider handled the capture, so it can
     * stop asking the others.
     */
    boolean removeAbnormalCapture(final CaptureInfo info, final String reason);

    interface CameraVideoCaptureObserver {
        void onCaptureAdded(CaptureInfo info);
        void onCaptureRemoved(CaptureInfo info);
    }
}
