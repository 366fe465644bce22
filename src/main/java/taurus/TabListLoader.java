/*
 * A loader of one tab of the session list (picked by a TabListPlugin): it hands the tab's
 * conversations to the callback in place of the session list's own loader.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public interface TabListLoader {

    void loadFirstPage(int pageSize, Callback<List<Conversation>> callback);
}
