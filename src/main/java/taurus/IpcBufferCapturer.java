/*
 * Pushes raw capture buffers from this process into a video encoder created by the remote client.
 * The constructor asks for an encoder factory, keeps the delegate it creates for queries and
 * lifecycle calls, and connects asynchronously to the factory's named channel. deliverBuffer drops
 * buffers until that connection succeeds. Every other BufferCapturer call goes to the delegate,
 * falling back to zero, null or false when there is none.
 */
package taurus;

import android.content.Context;

import org.webrtc.mozi.CapturerObserver;
import org.webrtc.mozi.SurfaceTextureHelper;

import owt.base.Stream;
import owt.base.ipc.Callback;
import owt.base.ipc.IPCClient;
import owt.base.ipc.IPCContext;
import owt.base.ipc.IPCUtils;
import owt.conference.ipc.interfaces.OwtClientRemote;

public class IpcBufferCapturer implements BufferCapturer {
    public BufferCapturer delegate;
    private IPCClient client;
    private int[] sizeBuffer = new int[2];
    private byte[] sizeHeader;

    public IpcBufferCapturer(IPCContext context, OwtClientRemote remoteClient, int fps, int format, int type) {
        // Delegate and channel name both come from this one factory, so the buffers written to the
        // channel reach the encoder the delegate controls.
        BufferCapturer.Factory factory = remoteClient.a(fps, format, type);
        delegate = factory.create();
        // The client is set only in onSuccess. Before that, or after onFail, it stays null and
        // deliverBuffer does nothing.
        context.connectChannel(factory.getName(), new Callback() {
            @Override
            public void onSuccess(Object result) {
                setClient((IPCClient) result);
            }

            public void setClient(IPCClient ipcClient) {
                client = ipcClient;
            }

            @Override
            public void onFail(int code, String desc) {

            }
        });
    }

    @Override
    public void deliverBuffer(byte[] buffer, int offset, int size) {
        if(buffer != null && buffer.length > 0 && client != null){
            // The offset/size header is re-encoded only when either value changes, so repeated
            // frames of one layout reuse the same byte array.
            if(offset != sizeBuffer[0] || size != sizeBuffer[1]){
                sizeBuffer[0] = offset;
                sizeBuffer[1] = size;
                sizeHeader =IPCUtils.intArray2ByteArray(sizeBuffer);
            }
            // The whole array is always sent from index 0, with offset and size carried in the
            // extra header. For example, offset 16 and size 1000 in a 2048-byte array sends all
            // 2048 bytes with header ints {16, 1000}.
            client.write(buffer, 0, buffer.length, sizeHeader);
        }
    }

    @Override
    public BufferCapturer copy() {
        // Returns the delegate itself, not a new capturer.
        return delegate;
    }

    @Override
    public int getWidth() {
        return delegate != null ? delegate.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return  delegate != null ? delegate.getHeight() : 0;
    }

    @Override
    public int getPublishWidth() {
        // Publish dimensions are always the same as the delegate's capture dimensions.
        return getWidth();
    }

    @Override
    public int getPublishHeight() {
        return getHeight();
    }

    @Override
    public int getFps() {
        return  delegate != null ? delegate.getFps() : 0;
    }

    @Override
    public int getRotation() {
        return  delegate != null ? delegate.getRotation() : 0;
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return  delegate != null ? delegate.getVideoSource() : null;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        if(delegate != null){
            delegate.initialize(surfaceTextureHelper, applicationContext, capturerObserver);
        }
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        if(delegate != null){
            delegate.startCapture(width, height, fps);
        }
    }

    @Override
    public void startCapture() {
        if(delegate != null){
            delegate.startCapture();
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if(delegate != null){
            delegate.stopCapture();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int fps) {
        if(delegate != null){
            delegate.changeCaptureFormat(width, height, fps);
        }
    }

    @Override
    public void dispose() {
        if(delegate != null){
            delegate.dispose();
        }
    }

    @Override
    public boolean isScreencast() {
        return delegate != null ? delegate.isScreencast() : false;
    }
}
