/*
 * Video mode records a click statistic and then calls the host's onConfCreated; a null host does
 * nothing.
 */
package taurus;

/**
 * 视频会议模式
 */
public class VideoConfMode extends ConfModeOption{

    @Override
    public void start(CreateConfHost createConfHost) {
        if (createConfHost == null){
            return ;
        }
        StatTracker.getInstance().ctrlClicked("video_conf_create");
        createConfHost.onConfCreated();
    }
}
