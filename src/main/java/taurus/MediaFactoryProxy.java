/*
 * Builds capturers for a client whose media runs in another process. Camera, screen and audio
 * capturers are requested from the OwtClientRemote, and only the camera result is wrapped locally,
 * in a CameraVideoCaptureProxy with the caller's Context. Buffer capturers are built as
 * IpcBufferCapturer objects over the shared IPCContext.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import org.webrtc.mozi.CameraVideoCapturer;

import owt.base.ActionCallback;
import owt.base.api.IAudioRecordThread;
import owt.base.ipc.IPCContext;
import owt.conference.ipc.interfaces.OwtClientRemote;

public class MediaFactoryProxy implements CapturerFactory {
    private IPCContext ipcContext;
    private OwtClientRemote remoteClient;

    public MediaFactoryProxy(IPCContext ipcContext, OwtClientRemote remoteClient) {
        this.ipcContext = ipcContext;
        this.remoteClient = remoteClient;
    }

    @Override
    public CameraCapturer createCameraCapturer(Context context, CameraCapturer.OutputFormatRequest format, CameraVideoCapturer.CameraEventsHandler handler) {
        CameraCapturer capturer = remoteClient.a(format, handler);
        return new CameraVideoCaptureProxy(capturer, context);
    }

    @Override
    public ScreenCapturer createScreenCapturer(Context context, Intent permissionData,  int width, int height, int fps) {
        // The Context argument is not passed on; only the permission intent and the capture size
        // and rate reach the remote client.
        return remoteClient.a(permissionData, width, height, fps);
    }

    @Override
    public IAudioRecordThread createAudioRecorder(Context context, Intent permissionData, String source, int fps, int channel, ActionCallback callback) {
        return remoteClient.a(permissionData, source, fps, channel, callback);
    }

    @Override
    public BufferCapturer createBufferCapturer(int fps, int format, int type) {
        // Returns a local object that pushes raw buffers over an IPC channel to an encoder created
        // by the remote client.
        return new IpcBufferCapturer(ipcContext, remoteClient, fps, format, type);
    }
}
