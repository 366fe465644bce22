/*
 * Uses FileVideoCapturer to read a video file as a capture source and reports it as RAW_FILE to
 * the publishing code.
 */
package taurus;

import java.io.IOException;

import org.webrtc.mozi.FileVideoCapturer;

import owt.base.Stream;
import owt.base.VideoCapturer;

/**
 * 读视频文件作为采集源
 */
public class RawFileCapturer extends FileVideoCapturer implements VideoCapturer {
    public RawFileCapturer(String file) throws IOException {
        super(file);
    }

    @Override
    public int getPublishHeight() {
        return getHeight();
    }

    @Override
    public int getPublishWidth() {
        return getWidth();
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.RAW_FILE;
    }

    /**
     * The reported rate is fixed at 30 regardless of the file.
     */
    @Override
    public int getFps() {
        return 30;
    }

    /**
     * Height and width report 0, and the publish size methods pass those values through, so the
     * publish size is 0 by 0.
     */
    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    /**
     * This no-argument start does nothing.
     */
    @Override
    public void startCapture() {

    }
}
