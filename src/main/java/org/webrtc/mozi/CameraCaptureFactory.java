/*
 * Chooses how a local camera capturer is built. createMultiProcess prefers the aggregated
 * provider, wrapped in OwtVideoCaptureBridge, whenever at least one provider is registered.
 * Otherwise it uses the provider set through setCaptureProvider, and failing that it uses
 * OwtVideoCapturerMultiProcess.create. Providers registered through addCameraVideoCaptureProvider
 * all feed one static MultipleCameraVideoCaptureProvider shared by the whole process.
 */
package org.webrtc.mozi;

import android.content.Context;

import owt.base.OwtSessionConfig;


public class CameraCaptureFactory {
    private static CaptureProvider sProvider;
    /**
     * Created once when the class loads and never reassigned here, so every registration and every
     * bridge uses the same aggregate.
     */
    private static MultipleCameraVideoCaptureProvider sCameraVideoCaptureProvider = new MultipleCameraVideoCaptureProvider();

    public static taurus.CameraCapturer createMultiProcess(Context context, final taurus.CameraCapturer.OutputFormatRequest options,
                                                    final CameraVideoCapturer.CameraEventsHandler eventsHandler, OwtSessionConfig config) {
        // Registered providers take priority, so the legacy provider and the default creator are
        // used only while the aggregate is empty.
        if(sCameraVideoCaptureProvider != null && sCameraVideoCaptureProvider.hasProvider()) {
            return new OwtVideoCaptureBridge(sCameraVideoCaptureProvider, context, options, eventsHandler, config);
        } else if(sProvider != null) {
            return sProvider.generalCapture(context, options, eventsHandler, config);
        } else {
            return OwtVideoCapturerMultiProcess.create(context, options, eventsHandler, config);
        }
    }

    public static taurus.CameraCapturer createCamera2VideoCapture(final String cameraId, Context context,
                                                           final taurus.CameraCapturer.OutputFormatRequest options,
                                                           final CameraVideoCapturer.CameraEventsHandler eventsHandler, OwtSessionConfig config) {
        // Always builds a Camera2-backed OwtCameraCapture for the given camera id and bypasses the
        // registered providers and the legacy provider.
        return OwtCameraCapture.create(context, options, eventsHandler, config,
                new OwtCamera2Delegate(cameraId));
    }

    @Deprecated
    public static void setCaptureProvider(final CaptureProvider provider) {
        // Both branches store the argument, so passing null clears the legacy provider and makes
        // createMultiProcess fall through to the default creator.
        if(provider != null) {
            sProvider = provider;
        } else {
            sProvider = null;
        }
    }

    public interface CaptureProvider {
        taurus.CameraCapturer generalCapture(Context context, final taurus.CameraCapturer.OutputFormatRequest options,
                                      final CameraVideoCapturer.CameraEventsHandler eventsHandler, OwtSessionConfig config);
    }

    public static void addCameraVideoCaptureProvider(ICameraVideoCaptureProvider provider) {
        sCameraVideoCaptureProvider.addCameraVideoCaptureProvider(provider);
    }

    public static void removeCameraVideoCaptureProvider(ICameraVideoCaptureProvider provider) {
        sCameraVideoCaptureProvider.removeCameraVideoCaptureProvider(provider);
    }
}
