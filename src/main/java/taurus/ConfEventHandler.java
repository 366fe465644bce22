/*
 * Shared contract for the audio and video device handlers, both of which return false for a null
 * session or event.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.statistic.Event;

public interface ConfEventHandler {

    /**
     * 处理会议事件，已处理时返回true
     */
    boolean handleEvent(IConfSession session, Event event);
}
