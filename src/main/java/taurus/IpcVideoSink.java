/*
 * Receives video frames over an IPC channel and hands them to a local VideoSink. The constructor
 * registers a packet handler. Each packet carries the Y, U and V planes back to back in data, plus
 * a 40-byte extra block describing the frame. One frame buffer is reused across packets and is
 * replaced only when the width or height changes. close unregisters the channel, and the attached
 * remote sink is only stored for the owner to use on detach.
 */
package taurus;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.mozi.JavaI420Buffer;
import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoSink;

import owt.base.ipc.IPCContext;
import owt.base.ipc.IPCServer;
import owt.base.ipc.IPCUtils;

public class IpcVideoSink implements VideoSink {
    private VideoSink attachedSink;
    private JavaI420Buffer frameBuffer;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private ByteBuffer headerBuffer = ByteBuffer.allocate(8); //8=timestamp length
    private IPCContext ipcContext;
    private String channelId;
    private VideoSink sink;

    /**
     * needAllocate picks both how the frame buffer is allocated and the channel's buffer size: 4
     * MiB when true, 4096 bytes otherwise.
     */
    public IpcVideoSink(IPCContext ipcContext, VideoSink videoSink, boolean needAllocate) {
        final boolean useAllocate = needAllocate;
        this.ipcContext = ipcContext;
        channelId = this.ipcContext.registerChannel("video_sink_", new IPCServer.PacketSink() {
            @Override
            public void onPacket(byte[] data, int offset, int size, byte[] extra) {
                // extra: 8 ints of frame info followed by an 8-byte timestamp
                if(extra != null && 4*10 == extra.length) {
                    // Reads the first 32 bytes as eight ints. [0] to [2] are the Y, U and V byte
                    // counts, [3] and [4] are width and height, [5] and [6] are passed into the
                    // VideoFrame, and [7] is a flag where 1 means true.
                    int[] header = IPCUtils.bytesArray2IntArray(extra, 32);
                    // The shared headerBuffer is filled, flipped to read the long, then cleared,
                    // so the next packet writes from position 0 again.
                    headerBuffer.put(extra, 32, 8);
                    ((Buffer) headerBuffer).flip();
                    long timestampUs = headerBuffer.getLong();
                    ((Buffer) headerBuffer).clear();
                    // Rejects non-positive sizes and any product above Integer.MAX_VALUE. For
                    // example, 50000×50000 is 2.5e9, which would overflow width*height in
                    // allocateBuffer.
                    if (header[3] <= 0 || header[4] <= 0
                            || (long) header[3] * header[4] > Integer.MAX_VALUE) {
                        return;
                    }
                    // The first packet allocates the buffer; a size change releases the old one
                    // before allocating. For example, 640×480 followed by 1280×720 gives a fresh
                    // 1280×720 buffer.
                    if (frameBuffer == null) {
                        if (useAllocate) {
                            frameBuffer = JavaI420Buffer.allocate(header[3], header[4]);
                        } else {
                            frameBuffer = allocateBuffer(header[3], header[4]);
                        }
                        frameWidth = header[3];
                        frameHeight = header[4];
                    } else if(frameWidth != header[3] || frameHeight != header[4]) {
                        frameBuffer.release();
                        if (useAllocate) {
                            frameBuffer = JavaI420Buffer.allocate(header[3], header[4]);
                        } else {
                            frameBuffer = allocateBuffer(header[3], header[4]);
                        }
                        frameWidth = header[3];
                        frameHeight = header[4];
                    }

                    // Planes are copied only if their combined length fits in both size and the
                    // array. A plane whose byte count differs from its buffer's capacity is
                    // skipped and keeps its earlier bytes.
                    if(size > 1 && arePlanesInRange(data, size, header)){
                        ByteBuffer dataY = frameBuffer.getDataY();
                        ByteBuffer dataU = frameBuffer.getDataU();
                        ByteBuffer dataV = frameBuffer.getDataV();
                        if (dataY.capacity() == header[0]) {
                            dataY.put(data, 0, header[0]);
                        }
                        if (dataU.capacity() == header[1]) {
                            dataU.put(data, header[0], header[1]);
                        }
                        if (dataV.capacity() == header[2]) {
                            dataV.put(data, header[0] + header[1], header[2]);
                        }
                    }

                    // Built and delivered even when the copy was skipped, so the sink then
                    // receives whatever the reused buffer already holds.
                    VideoFrame frame = new VideoFrame(frameBuffer, header[5], header[6], 0, 1 == header[7], timestampUs);
                    onFrame(frame);
                }
            }
        }, needAllocate ? 4 * 1024 * 1024 : 4096);
        this.sink = videoSink;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // Without a sink, frames are dropped.
        if (sink != null) {
            sink.onFrame(frame);
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public void setAttachedSink(VideoSink mediaSink) {
        attachedSink = mediaSink;
    }

    public VideoSink getAttachedSink() {
        return attachedSink;
    }

    public void close() {
        ipcContext.unregisterChannel(channelId);
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    /**
     * The sum is taken in long, so three large ints cannot wrap to a small value. For 640×480
     * I420, 307200+76800+76800 = 460800 must not exceed size or data.length.
     */
    private static boolean arePlanesInRange(byte[] data, int size, int[] header) {
        if (data == null || header[0] < 0 || header[1] < 0 || header[2] < 0) {
            return false;
        }
        long total = (long) header[0] + header[1] + header[2];
        return total <= size && total <= data.length;
    }

    private JavaI420Buffer allocateBuffer(int width, int height) {
        // Chroma planes round up: 641×481 gives uvWidth 321, uvHeight 241 and uvSize 77361, and
        // each stride equals its plane width.
        ByteBuffer yPlane = ByteBuffer.allocateDirect(width * height);
        int uvHeight = (height + 1) / 2;
        int uvWidth = (width + 1) / 2;
        int uvSize = uvWidth * uvHeight;
        ByteBuffer uPlane = ByteBuffer.allocateDirect(uvSize);
        ByteBuffer vPlane = ByteBuffer.allocateDirect(uvSize);
        return JavaI420Buffer.wrap(width, height,
                yPlane, width,
                uPlane, uvWidth,
                vPlane, uvWidth, null);
    }
}
