/*
 * Turns frames pushed by the caller into a publishable stream. A buffer capturer is built once, at
 * construction, with the resolution from RawSourceInfo, and each createStream wraps the result of
 * its copy() in a new stream holder. The video config is the screencast entry of the last
 * PublishConfig given.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.conf.config.VideoConfig;

public class RawPublishSource implements PublishSource {
    private static final String SOURCE_NAME = "RawPublishSource";

    private ExtendedClient conference;
    private AudioCaptureFactory streamFactory;
    private BufferCapturer sourceStream;
    private RawSourceInfo sourceInfo;
    private PublishConfig config;

    public RawPublishSource(ExtendedClient conference, AudioCaptureFactory streamFactory, RawSourceInfo sourceInfo) {
        this.conference = conference;
        this.streamFactory = streamFactory;
        this.sourceInfo = sourceInfo;

        // The capturer is created only when a client is given; without one, sourceStream stays
        // null and pushFrame drops every frame.
        if(this.conference != null) {
            sourceStream = conference.getCapturerFactory().createBufferCapturer(sourceInfo.resolution.width,
                    sourceInfo.resolution.height, sourceInfo.resolution.fps);
        }
    }

    public void pushFrame(byte[] data, int offset, int length) {
        if(sourceStream != null) {
            sourceStream.deliverBuffer(data, offset, length);
        }
    }

    @Override
    public String getSourceId() {
        return sourceInfo.sourceName;
    }

    @Override
    public LocalStreamHolder createStream() {
        return streamFactory.createCapture(sourceStream.copy(), null);
    }

    @Override
    public VideoConfig getVideoConfig() {
        // Returns null until setConfig is called, in which case PublishChannel falls back to
        // default H264 encoding at its fixed bitrate.
        return this.config == null ? null : config.screencast;
    }

    @Override
    public void setConfig(PublishConfig config) {
        this.config = config;
    }
}
