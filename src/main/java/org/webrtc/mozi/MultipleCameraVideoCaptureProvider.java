/*
 * Merges the captures of every registered child provider into the inherited list and passes start
 * and stop calls on to each child. It observes each child, so captures a child reports later are
 * copied into its own list and reach its own observers. Creating a capturer and removing an
 * abnormal capture are routed to the children: the first child that lists the capture, or that
 * accepts the removal, handles it and the rest are skipped.
 */
package org.webrtc.mozi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import owt.base.OwtSessionConfig;

import taurus.CaptureInfo;

/**
 * MultipleCameraVideoCaptureProvider combines many ICameraVideoCaptureProvider
 * and provides them to the upper layer.
 */
public class MultipleCameraVideoCaptureProvider extends BaseCameraVideoCaptureProvider
        implements ICameraVideoCaptureProvider.CameraVideoCaptureObserver {

    private List<ICameraVideoCaptureProvider> mProviders = new CopyOnWriteArrayList<>();

    public boolean hasProvider() {
        return !mProviders.isEmpty();
    }

    /**
     * Copies the child's current captures before observing it. A child added while providing is
     * started at once, after it is observed, so the captures it reports as it starts are merged
     * too and it stays in the same state as the children already registered.
     */
    public void addCameraVideoCaptureProvider(ICameraVideoCaptureProvider provider) {
        if (provider != null && !mProviders.contains(provider)) {
            mProviders.add(provider);
            for (CaptureInfo info : provider.getAvailableCaptures()) {
                addCaptureInfo(info);
            }

            provider.addObserver(this);
            if (isProviding()) {
                provider.startProviding();
            }
        }
    }

    /**
     * Drops the child's current captures from the merged list by id and stops observing it. The
     * child is not stopped here.
     */
    public void removeCameraVideoCaptureProvider(ICameraVideoCaptureProvider provider) {
        if (provider != null && mProviders.contains(provider)) {
            mProviders.remove(provider);
            for (CaptureInfo info : provider.getAvailableCaptures()) {
                removeCaptureInfo(info);
            }
            provider.removeObserver(this);
        }
    }

    @Override
    public void startProviding() {
        super.startProviding();
        for (ICameraVideoCaptureProvider provider : mProviders) {
            provider.startProviding();
        }
    }

    @Override
    public void stopProviding() {
        // Clears the merged list through the base class, then stops each child.
        super.stopProviding();
        for (ICameraVideoCaptureProvider provider : mProviders) {
            provider.stopProviding();
        }
    }

    @Override
    public boolean removeAbnormalCapture(final CaptureInfo info, final String reason) {
        // Children are asked in registration order, and the search stops at the first one that
        // returns true.
        for (ICameraVideoCaptureProvider provider : mProviders) {
            if(provider.removeAbnormalCapture(info, reason)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public taurus.CameraCapturer createVideoCapture(CaptureInfo info, Context context,
                                             taurus.CameraCapturer.OutputFormatRequest options,
                                             CameraVideoCapturer.CameraEventsHandler eventsHandler,
                                             OwtSessionConfig config) {
        for (ICameraVideoCaptureProvider provider : mProviders) {
            // The lookup uses List.contains and therefore CaptureInfo.equals, whereas removal
            // compares ids. Returns null when no child lists the capture.
            if (provider.getAvailableCaptures().contains(info)) {
                return provider.createVideoCapture(info, context, options, eventsHandler, config);
            }
        }
        return null;
    }

    @Override
    public void onCaptureAdded(CaptureInfo info) {
        addCaptureInfo(info);
    }

    @Override
    public void onCaptureRemoved(CaptureInfo info) {
        removeCaptureInfo(info);
    }
}
