/*
 * Stand-in for the media engine's (WebRTC fork) file capturer, which no registry serves: reads a
 * Y4M file (YUV4MPEG2, 4:2:0) and delivers its frames as I420 frames, one every 1/fps second
 * (the rate given to startCapture), starting over at the end of the file.
 */
package org.webrtc.mozi;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class FileVideoCapturer {
    private static final String TAG = "FileVideoCapturer";
    private static final String Y4M_FRAME_DELIMITER = "FRAME";

    private final RandomAccessFile file;
    private final FileChannel channel;
    private final int frameWidth;
    private final int frameHeight;
    private final long videoStart;
    private CapturerObserver capturerObserver;
    private Timer timer;

    public FileVideoCapturer(String inputFile) throws IOException {
        file = new RandomAccessFile(inputFile, "r");
        channel = file.getChannel();
        StringBuilder header = new StringBuilder();
        while (true) {
            int c = file.read();
            if (c == -1) {
                throw new IOException("Found end of file before end of header for file: " + inputFile);
            }
            if (c == '\n') {
                break;
            }
            header.append((char) c);
        }
        videoStart = channel.position();
        int width = 0;
        int height = 0;
        String colorSpace = "";
        for (String tok : header.toString().split("[ ]")) {
            char type = tok.charAt(0);
            if (type == 'W') {
                width = Integer.parseInt(tok.substring(1));
            } else if (type == 'H') {
                height = Integer.parseInt(tok.substring(1));
            } else if (type == 'C') {
                colorSpace = tok.substring(1);
            }
        }
        if (!colorSpace.isEmpty() && !colorSpace.startsWith("420")) {
            throw new IllegalArgumentException("Does not support any other color space than I420 or I420mpeg2");
        }
        if (width % 2 == 1 || height % 2 == 1) {
            throw new IllegalArgumentException("Does not support odd width or height");
        }
        frameWidth = width;
        frameHeight = height;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    public synchronized void startCapture(int width, int height, int framerate) {
        stopTimer();
        timer = new Timer(TAG);
        long periodMs = 1000 / Math.max(1, framerate);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 0, periodMs);
        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(true);
        }
    }

    private VideoFrame readNextFrame() throws IOException {
        long captureTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        JavaI420Buffer buffer = JavaI420Buffer.allocate(frameWidth, frameHeight);
        ByteBuffer frameDelim = ByteBuffer.allocate(Y4M_FRAME_DELIMITER.length() + 1);
        if (channel.read(frameDelim) < Y4M_FRAME_DELIMITER.length() + 1) {
            channel.position(videoStart);
            frameDelim.clear();
            if (channel.read(frameDelim) < Y4M_FRAME_DELIMITER.length() + 1) {
                buffer.release();
                throw new IOException("File has no frames");
            }
        }
        String delim = new String(frameDelim.array(), StandardCharsets.US_ASCII);
        if (!delim.equals(Y4M_FRAME_DELIMITER + "\n")) {
            buffer.release();
            throw new IOException("Frames should be delimited by FRAME plus newline, found delimiter was: '" + delim + "'");
        }
        channel.read(buffer.getDataY());
        channel.read(buffer.getDataU());
        channel.read(buffer.getDataV());
        return new VideoFrame(buffer, 0, captureTimeNs);
    }

    private void tick() {
        try {
            VideoFrame frame = readNextFrame();
            if (capturerObserver != null) {
                capturerObserver.onFrameCaptured(frame);
            }
            frame.release();
        } catch (IOException e) {
            Logging.e(TAG, "Problem reading file: " + e.getMessage());
            stopTimer();
        }
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stopCapture() {
        stopTimer();
        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        startCapture(width, height, framerate);
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return frameHeight;
    }

    public void dispose() {
        stopTimer();
        try {
            file.close();
        } catch (IOException e) {
            Logging.e(TAG, "Problem closing file: " + e.getMessage());
        }
    }

    public boolean isScreencast() {
        return false;
    }
}
