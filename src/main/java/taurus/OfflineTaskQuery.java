/*
 * Status of offline tasks by key, as OfflineTaskExecutor knows them; a key it never saw is UNKNOWN.
 */
package taurus;

import com.alibaba.android.dingtalkbase.offline.OfflineTaskExecutor;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;

import java.util.HashMap;
import java.util.List;

public class OfflineTaskQuery {

    public static HashMap<String, OfflineTaskInfo.TaskStatus> queryStatus(List<String> taskKeys) {
        HashMap<String, OfflineTaskInfo.TaskStatus> result = new HashMap<>();
        if (taskKeys == null) {
            return result;
        }
        for (String key : taskKeys) {
            result.put(key, OfflineTaskExecutor.getInstance().getStatus(key));
        }
        return result;
    }
}
