/*
 * Told the current list of live sessions whenever it changes.
 */
package taurus;

import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject;

import java.util.List;

public interface LiveListChangeListener {

    void onLiveListChanged(List<LiveConversationObject> liveList);
}
