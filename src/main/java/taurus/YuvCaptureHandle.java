/*
 * Receives raw frames from another process over a 4 MB IPC channel and feeds them into a buffer
 * capturer made by the session's capturer factory. getName returns the registered channel id that
 * the sender connects to. create returns that same capturer on every call.
 */
package taurus;

import owt.base.ipc.IPCContext;
import owt.base.ipc.IPCServer;
import owt.base.ipc.IPCUtils;

public class YuvCaptureHandle implements BufferCapturer.Factory {
    private String channelId;
    private BufferCapturer capturer;

    private class YuvCapturePacketSink implements IPCServer.PacketSink {
        @Override
        public void onPacket(byte[] bytes, int offset, int length, byte[] header) {
            // Drops packets that have no data or whose header is not exactly 8 bytes. The header
            // is read as two ints, which are passed to deliverBuffer.
            if (null != bytes && null != header && 8 == header.length) {
                int[] headers = IPCUtils.bytesArray2IntArray(header, 8);
                capturer.deliverBuffer(bytes, headers[0], headers[1]);
            }
        }
    }

    public YuvCaptureHandle(IPCContext remoteContext, ExtendedClient conferenceClient, int width, int height, int fps) {
        capturer = conferenceClient.getCapturerFactory().createBufferCapturer(width, height, fps);
        IPCServer.PacketSink packetSink = new YuvCapturePacketSink();
        channelId = remoteContext.registerChannel("yuv_video_capture_", packetSink, 1024 * 1024 * 4);
    }

    @Override
    public String getName() {
        return channelId;
    }

    @Override
    public BufferCapturer create() {
        return capturer;
    }
}
