/*
 * Collects micro apps into one group and tracks the smallest order value among them; each app that
 * is added also updates the group's name and key.
 */
package taurus;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

import java.util.ArrayList;

public class MicroAppGroup {
    public String groupName;
    public String groupKey;
    /**
     * Starts at Integer.MAX_VALUE, so the first app added always sets it.
     */
    public int minOrder = 0x7fffffff;
    public ArrayList<MicroAPPObject> apps;

    public void addApp(MicroAPPObject app) {
        // The list is created lazily, so getAppCount reports 0 until the first add.
        if (apps == null) {
            apps = new ArrayList<>();
        }
        apps.add(app);
        if (app.order < minOrder) {
            minOrder = app.order;
        }
        // Each added app overwrites the name and key, so they come from the last app added.
        groupKey = app.groupKey;
        groupName = app.groupName;
    }

    public int getAppCount() {
        if (apps == null) {
            return 0;
        }
        return apps.size();
    }
}
