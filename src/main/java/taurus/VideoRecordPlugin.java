/*
 * Plugin registered as tele_conf_im_video_record_enable, with getName returning the same key. Its
 * result is recomputed through ConfFeatureChecker on each call.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@SuppressWarnings("unused")
@RegisterPlugin("tele_conf_im_video_record_enable")
public class VideoRecordPlugin extends EmptyApiCall {

    @Override
    public StatusResult getResult() {
        return new ConfFeatureChecker().checkVideoRecordAvailable();
    }

    @Override
    public String getName() {
        return "tele_conf_im_video_record_enable";
    }
}
