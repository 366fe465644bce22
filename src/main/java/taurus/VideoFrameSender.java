/*
 * Acts as a VideoSink that forwards each frame over an IPC byte channel, as a payload plus a
 * 40-byte header of metadata and the SSRC. The constructor connects the channel asynchronously.
 * Until that succeeds, or if it fails, onFrame returns without sending anything. With YUV
 * conversion on, the payload is the I420 Y, U and V planes packed back to back. Otherwise the
 * payload is a single byte and only the header carries frame data.
 */
package taurus;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoSink;

import owt.base.ipc.Callback;
import owt.base.ipc.IPCClient;
import owt.base.ipc.IPCContext;
import owt.base.ipc.IPCUtils;

public class VideoFrameSender implements VideoSink {

    /**
     * Reused across frames and reallocated only when the payload size changes.
     */
    private byte[] frameBuffer = null;
    private int[] headers = new int[8];
    private IPCClient ipcClient;
    /**
     * Holds the 8-byte SSRC of the current frame.
     */
    private ByteBuffer longBuffer = ByteBuffer.allocate(Long.SIZE / 8);
    /**
     * 40 bytes: room for eight 4-byte ints followed by the 8-byte SSRC.
     */
    private byte[] headerBuf = new byte[40];
    private boolean needYuvConvertion = false;

    public VideoFrameSender(IPCContext remoteContext, String channelName, boolean needYuvConvert) {
        this.needYuvConvertion = needYuvConvert;
        remoteContext.connectChannel(channelName , new Callback() {
            @Override
            public void onSuccess(Object client) {
                bindClient((IPCClient) client);
            }

            @Override
            public void onFail(int code, String desc) {
            }

            private void bindClient(IPCClient client) {
                ipcClient = client;
            }
        });
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (ipcClient == null || frame == null) {
            return;
        }
        int frameBufferLength = 1;
        if (needYuvConvertion) {
            // toI420 gives a buffer that is released right after its three planes are copied out.
            VideoFrame.I420Buffer i420Buffer = frame.getBuffer().toI420();
            if (null != i420Buffer) {
                // Example: tightly packed 640×480 planes give 307200 + 76800 + 76800 = 460800
                // bytes.
                frameBufferLength = i420Buffer.getDataY().capacity() + i420Buffer.getDataU().capacity() + i420Buffer.getDataV().capacity();
                if (frameBuffer == null || frameBufferLength != frameBuffer.length) {
                    frameBuffer = new byte[frameBufferLength];
                }
                i420Buffer.getDataY().get(frameBuffer, 0, i420Buffer.getDataY().capacity());
                i420Buffer.getDataU().get(frameBuffer, i420Buffer.getDataY().capacity(), i420Buffer.getDataU().capacity());
                i420Buffer.getDataV().get(frameBuffer, i420Buffer.getDataY().capacity() + i420Buffer.getDataU().capacity(), i420Buffer.getDataV().capacity());
                i420Buffer.release();
            } else {
                if (frameBuffer == null || frameBufferLength != frameBuffer.length) {
                    frameBuffer = new byte[frameBufferLength];
                }
            }
        } else {
            if (frameBuffer == null || frameBufferLength != frameBuffer.length) {
                frameBuffer = new byte[frameBufferLength];
            }
        }
        // header: eight ints of frame metadata followed by the frame's SSRC
        int offset = 0;
        headers[0] = offset;
        headers[1] = offset;
        headers[2] = offset;
        headers[3] = 1;

        headers[4] = 1;
        headers[5] = frame.getRotation();
        headers[6] = frame.getExtraRotation();
        headers[7] = frame.isKeyframe() ? 1 : 0;

        // flip moves the position back to 0 after the write, so the next frame's putLong starts at
        // 0 instead of overflowing the 8-byte buffer.
        longBuffer.putLong(frame.getSsrc());
        ((Buffer) longBuffer).flip();

        byte[] headerData = IPCUtils.intArray2ByteArray(headers);
        System.arraycopy(headerData, 0, headerBuf, 0, headerData.length);
        System.arraycopy(longBuffer.array(), 0, headerBuf, headerData.length, longBuffer.array().length);

        // Payload and header go out together in a single write.
        ipcClient.write(frameBuffer, 0, frameBuffer.length, headerBuf);
    }
}
