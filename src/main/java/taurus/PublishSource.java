/*
 * Gives a PublishChannel a source id, a new local stream for each publish, and the video config to
 * encode with once setConfig has been called.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.conf.config.VideoConfig;

public interface PublishSource {

    String getSourceId();

    LocalStreamHolder createStream();

    void setConfig(PublishConfig config);

    VideoConfig getVideoConfig();
}
