/*
 * One entry of the video player's menu (such as save to phone): prepare gives it the video being
 * played, createMenuObject says whether and how it is offered (null: not offered), handleClick
 * runs it and tells whether it acted.
 */
package taurus;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;

public interface VideoMenuHandler {

    void prepare(DingtalkBaseActivity activity, VideoPlayInfo info, VideoHelper.Callback callback, String extra);

    MenuAction createMenuObject();

    boolean handleClick(MenuAction menuObject);
}
