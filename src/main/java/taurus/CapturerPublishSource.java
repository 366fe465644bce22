/*
 * Adapts a MoziCapturer to PublishSource, using the capture name as the source id. Creating a
 * stream prepares capture and returns the capturer's stream holder. setConfig stores the config
 * and applies it to the capturer. getVideoConfig lets the capturer choose from the stored config,
 * which is null until setConfig is called.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.conf.config.VideoConfig;
import com.alibaba.android.mozisdk.mozi.client.capture.MoziCapturer;

public class CapturerPublishSource implements PublishSource{
    private PublishConfig config;
    private MoziCapturer capturer;

    public CapturerPublishSource(MoziCapturer capturer){
        this.capturer = capturer;
    }

    @Override
    public String getSourceId() {
        return capturer.getCaptureName();
    }

    @Override
    public LocalStreamHolder createStream() {
        capturer.prepareCapture();
        return capturer.getStreamHolder();
    }

    @Override
    public VideoConfig getVideoConfig() {
        return capturer.selectVideoConfig(config);
    }

    @Override
    public void setConfig(PublishConfig config) {
        this.config = config;
        capturer.applyPublishConfig(config);
    }
}
